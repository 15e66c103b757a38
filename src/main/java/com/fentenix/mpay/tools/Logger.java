/*
 * Writes payment-plugin log lines to Android logcat under one tag, using the English text and
 * falling back to the Chinese text only when the English text is null or empty.
 */
package com.fentenix.mpay.tools;

import android.content.Context;
import android.util.Log;

/**
 * 支付插件日志：每条带中文和英文两段说明，只写英文段（为空时写中文段）
 */
public final class Logger {

    private static final String TAG = "mpay";

    public static void init(Context context, int appType, String waresId) {
        log("init appType=" + appType, "init waresId=" + waresId);
    }

    public static void log(String cn, String en) {
        // String.valueOf turns a null cn into the text "null" rather than throwing.
        Log.i(TAG, en == null || en.length() == 0 ? String.valueOf(cn) : en);
    }

    public static void info(String cn, String en) {
        log(cn, en);
    }

    public static void error(String cn, String en) {
        Log.e(TAG, en == null || en.length() == 0 ? String.valueOf(cn) : en);
    }

    public static void flush() {
        Log.i(TAG, "flush");
    }
}
