/*
 * Produces hex MD5 digests and DES encryption and decryption in Base64 without line wrapping. The
 * key is the UTF-8 bytes of CardKeyStore.key(index), which wraps any index into the table. Every
 * failure returns "" instead of throwing.
 */
package com.fentenix.mpay.secmgr;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 与计费网关的报文签名和字段加解密：MD5 摘要，DES(ECB/PKCS5) + Base64，密钥按编号取自 CardKeyStore
 */
public final class DesProxy {

    /** 请求体的摘要 */
    public static String digest(String text) {
        try {
            // Gives 32 lowercase hex characters.
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }

    /** 用编号 index 的密钥加密 */
    public static String encrypt(String text, int index) {
        try {
            Cipher cipher = cipher(Cipher.ENCRYPT_MODE, index);
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /** 用编号 index 的密钥解密，失败返回空串 */
    public static String decrypt(String text, int index) {
        // Null or empty input returns "" without creating a cipher.
        if (text == null || text.length() == 0) {
            return "";
        }
        try {
            Cipher cipher = cipher(Cipher.DECRYPT_MODE, index);
            return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static Cipher cipher(int mode, int index) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        // DES takes an 8-byte key, so every table entry must encode to exactly 8 bytes in UTF-8,
        // or init throws and the caller returns "".
        cipher.init(mode, new SecretKeySpec(CardKeyStore.key(index).getBytes("UTF-8"), "DES"));
        return cipher;
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff keeps negative bytes to two digits, for example -1 gives "ff".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
