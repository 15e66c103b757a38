/*
 * Stores the ware id once through init and logs each stat event with that id and the given detail.
 */
package com.fentenix.mpay.tools;

import android.content.Context;

/**
 * 统计上报：记下事件编号，写入日志
 */
public final class StatReporter {

    private static String waresId;

    public static void init(Context context, String wares) {
        waresId = wares;
    }

    public static void report(int event, String detail, Context context) {
        Logger.log("统计 " + event, "stat " + event + " wares=" + waresId + " " + detail);
    }
}
