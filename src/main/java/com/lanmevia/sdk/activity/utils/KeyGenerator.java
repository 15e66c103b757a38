/*
 * Builds an 8-character key by drawing each character from CHARS with SecureRandom. The set leaves
 * out I, O, l, o, 0 and 1, and eight ASCII characters fill exactly the 8 bytes that DesProxy takes
 * as a DES key.
 */
package com.lanmevia.sdk.activity.utils;

import java.security.SecureRandom;

/**
 * 每次支付的会话密钥（8 位，DES 用）
 */
public final class KeyGenerator {
    private static final String CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";

    public static String generateKey() {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
