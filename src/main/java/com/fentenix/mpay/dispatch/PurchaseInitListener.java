/*
 * Receives the purchase SDK's callbacks but acts only on init completion, recording its outcome on
 * the loader as mmInitState; every other callback is left empty.
 */
package com.fentenix.mpay.dispatch;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;

import com.fentenix.mpay.tools.Logger;

final class PurchaseInitListener implements OnPurchaseListener {
    final PaySdkLoader owner;

    PurchaseInitListener(PaySdkLoader owner) {
        this.owner = owner;
    }

    @Override
    public final void onAfterApply() {
    }

    @Override
    public final void onAfterDownload() {
    }

    @Override
    public final void onBeforeApply() {
    }

    @Override
    public final void onBeforeDownload() {
    }

    @Override
    public final void onBillingFinish(int code, HashMap data) {
    }

    @Override
    public final void onInitFinish(int result) {
        // Only result 100 counts as success and sets mmInitState to 0; any other code sets it to
        // 1.
        if (result == 100) {
            owner.mmInitState = 0;
            Logger.error("MM 初始化成功", "");
        } else {
            owner.mmInitState = 1;
            Logger.error("MM 初始化失败", "");
        }
    }

    @Override
    public final void onQueryFinish(int code, HashMap data) {
    }

    @Override
    public final void onUnsubscribeFinish(int code) {
    }
}
