/*
 * Holds the DES key table, addressed by number, that DesProxy uses through key(). It also holds
 * the shared keyIndex, loaded from the "sdcard_encindex" preference, and an MD5 helper for files.
 */
package com.fentenix.mpay.secmgr;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Random;

/**
 * 协议和 T 卡加密用的密钥表与编号
 */
public final class CardKeyStore {

    /** 与计费网关约定的 DES 密钥，按编号取用 */
    static final String[] KEYS = {"fx7Kq2Lm", "P9wd3Rzb", "c4Hn8Vt1", "Jy6sE0gQ", "mB2xU5oa"};

    /**
     * Stays 0 until loadKeyIndex runs.
     */
    public static int keyIndex = 0;

    public static int getKeyCount() {
        return KEYS.length;
    }

    public static void loadKeyIndex() {
        String value = new ConfigStore().getConfig("FileConfig", "sdcard_encindex", "");
        // A stored value that is not a number makes parseInt throw.
        keyIndex = TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
    }

    /** 随机生成一次请求的密钥编号（解密时用编号 + 1） */
    public static int initCardKeyIndex() {
        // nextInt(KEYS.length - 1) gives 0 to length - 2. With 5 keys that is 0 to 3, so the index
        // + 1 used for decryption is at most 4 and still within the table.
        return new Random().nextInt(KEYS.length - 1);
    }

    static String key(int index) {
        // Any index wraps into the table, for example 7 with 5 keys gives 2.
        return KEYS[Math.abs(index) % KEYS.length];
    }

    /**
     * Returns the lowercase hex MD5, 32 characters long, or "" on any failure.
     */
    public static String fileMd5(File file) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, len);
                }
            } finally {
                in.close();
            }
            return DesProxy.hex(digest.digest());
        } catch (Exception e) {
            return "";
        }
    }
}
