/*
 * Starts payment on the order held by the PaySdkLoader singleton as soon as the activity is
 * created, then finishes the activity at once.
 */
package com.fentenix.mpay.ifmgr;

import android.app.Activity;
import android.os.Bundle;

import com.fentenix.mpay.dispatch.PaySdkLoader;

/**
 * 支付界面的宿主：把当前订单交给已加载的支付服务
 */
public class PayManagerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // payManager, payInfo and payResultCallback must all be set on the loader before this
        // activity starts; a null payManager throws here.
        PaySdkLoader loader = PaySdkLoader.getInstance();
        loader.payManager.startPay(this, loader.payInfo, loader.payResultCallback);
        finish();
    }
}
