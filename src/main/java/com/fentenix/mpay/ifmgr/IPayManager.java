/*
 * Calls into a payment implementation. Each method takes the calling Activity, and most also take
 * a payInfo string. Login results come back through IAccountCallback or IAccountCallbackEx, and
 * payment results through IPayResultCallback.
 */
package com.fentenix.mpay.ifmgr;

import android.app.Activity;

/**
 * 支付服务 jar 里 PayProxy 实现的接口
 */
public interface IPayManager {
    void init(Activity activity, String waresId, int appType);

    void preGettingData(Activity activity, String payInfo);

    void loginUI(Activity activity, String payInfo, IAccountCallback callback, boolean isSyn);

    void loginUIEx(Activity activity, String payInfo, IAccountCallbackEx callback, boolean isSyn);

    void startPay(Activity activity, String payInfo, IPayResultCallback callback);
}
