/*
 * Writes info-level logcat lines in the form where: message, under the given tag.
 */
package com.lanmevia.sdk.activity.utils;

import android.util.Log;

public final class Logger {

    public static void log(String tag, String where, String message) {
        Log.i(tag, where + ": " + message);
    }
}
