/*
 * Wraps a pay-result callback: it forwards each result unchanged and only after that call returns
 * sets the loader's ready flag to true.
 */
package com.fentenix.mpay.dispatch;

import com.fentenix.mpay.ifmgr.IPayResultCallback;

final class PayResultRelay implements IPayResultCallback {
    final PaySdkLoader owner;
    final IPayResultCallback callback;

    PayResultRelay(PaySdkLoader owner, IPayResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onPayResult(int resultCode, String data, String result) {
        callback.onPayResult(resultCode, data, result);
        owner.ready = true;
    }
}
