/*
 * Builds a pipe-separated terminal string from the device manufacturer, model, SDK level and the
 * calling app's package name.
 */
package com.fentenix.mpay.tools;

import android.content.Context;
import android.os.Build;

/**
 * 请求里带的终端信息
 */
public final class DeviceInfo {

    public static String getDeviceInfo(Context context) {
        return Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.VERSION.SDK_INT + "|"
                + context.getPackageName();
    }
}
