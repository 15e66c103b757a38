/*
 * Gives the gateway crypto helpers and the order and screen facts that requests carry. digest and
 * the one-argument encrypt give an MD5 hex string; every other encrypt and decrypt variant routes
 * through run, which uses ECB when there is no IV and CBC when there is one, and Base64-wraps the
 * ciphertext. Each helper returns an empty string on failure instead of throwing. Order fields and
 * the app id come from the &-separated mparamurl extra of the Activity that PaySessionManager
 * holds, so PaySessionManager.init must have run first.
 */
package com.lanmevia.sdk.activity.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;

import java.security.MessageDigest;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 与支付网关约定的加密和签名：MD5 摘要（小写十六进制）；DES（ECB，或 CBC 带向量）+ Base64，
 * 密钥取字符串的前 8 个字节（不足补 0）。另外给出本次订单和终端的信息
 */
public final class DesProxy {

    public static String digest(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                // Masks each byte to 0..255 and pads it to two digits, so a byte of 10 becomes 0a
                // and a successful digest is always 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** 签名串的摘要 */
    public static String encrypt(String text) {
        return digest(text);
    }

    private static byte[] key8(String key) throws Exception {
        // The result is always 8 bytes: longer keys are cut to their first 8 UTF-8 bytes and
        // shorter ones are zero-filled, so abc gives its 3 bytes followed by 5 zeros.
        byte[] k = new byte[8];
        byte[] src = (key == null ? "" : key).getBytes("UTF-8");
        System.arraycopy(src, 0, k, 0, Math.min(8, src.length));
        return k;
    }

    private static String run(int mode, String text, String key, String iv) {
        if (text == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(iv == null ? "DES/ECB/PKCS5Padding" : "DES/CBC/PKCS5Padding");
            SecretKeySpec spec = new SecretKeySpec(key8(key), "DES");
            if (iv == null) {
                cipher.init(mode, spec);
            } else {
                // The IV string goes through the same 8-byte rule as the key, which matches the
                // DES block size.
                cipher.init(mode, spec, new IvParameterSpec(key8(iv)));
            }
            if (mode == Cipher.ENCRYPT_MODE) {
                return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
            }
            // Decrypt mode expects Base64 without line breaks, the same form that encrypt mode
            // produces.
            return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static String encrypt(String text, String key) {
        return run(Cipher.ENCRYPT_MODE, text, key, null);
    }

    public static String decrypt(String text, String key) {
        return run(Cipher.DECRYPT_MODE, text, key, null);
    }

    public static String b(String text, String key) {
        return decrypt(text, key);
    }

    public static String encryptWithIv(String text, String key, String iv) {
        return run(Cipher.ENCRYPT_MODE, text, key, iv);
    }

    /** 会话密钥交给网关：用网关发的会话令牌作向量、会话密文作密钥 */
    public static String encrypt(String text, String token, String secret) {
        // The argument order flips here: the secret becomes the key and the token becomes the IV.
        return encryptWithIv(text, secret, token);
    }

    public static String decrypt(String text, String token, String secret) {
        return run(Cipher.DECRYPT_MODE, text, secret, token);
    }

    public static int getKeyIndex() {
        return new Random().nextInt(5);
    }

    private static String param(String name) {
        Context context = PaySessionManager.getInstance().context;
        String url = context instanceof Activity ? ((Activity) context).getIntent().getStringExtra("mparamurl") : null;
        if (!TextUtils.isEmpty(url)) {
            for (String pair : url.split("&")) {
                // Matches on the prefix name=, so the first pair with that name wins and its value
                // runs to the next &; for example, cpid=12&cporderid=9 gives 12 for cpid.
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return "";
    }

    public static int getAppId() {
        try {
            // A missing or non-numeric cpid gives 0.
            return Integer.parseInt(param("cpid"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static OrderInfo getOrderInfo() {
        OrderInfo info = new OrderInfo();
        info.merchantId = param("cpid");
        info.orderId = param("cporderid");
        info.wareName = param("waresdesc");
        info.wareDesc = param("waresdesc");
        return info;
    }

    public static ScreenInfo getScreen() {
        DisplayMetrics dm = PaySessionManager.getInstance().context.getResources().getDisplayMetrics();
        return new ScreenInfo(dm.widthPixels, dm.heightPixels);
    }
}
