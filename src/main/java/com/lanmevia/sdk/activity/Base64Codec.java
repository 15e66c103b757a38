/*
 * Decodes Base64 text into a UTF-8 string; malformed input surfaces as an exception to the caller.
 */
package com.lanmevia.sdk.activity;

import android.util.Base64;

/**
 * 商品密钥（Base64 的 "私钥+模"）的解码
 */
final class Base64Codec {

    static String decode(String text) throws Exception {
        return new String(Base64.decode(text, Base64.DEFAULT), "UTF-8");
    }
}
