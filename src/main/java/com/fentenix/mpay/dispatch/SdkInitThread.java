/*
 * Runs the loader's initialize for the given activity and payload on a new thread. Looper.prepare
 * lets that code create Handlers on this thread, and Looper.loop then keeps the thread serving
 * them.
 */
package com.fentenix.mpay.dispatch;

import android.app.Activity;
import android.os.Looper;

final class SdkInitThread extends Thread {
    final PaySdkLoader owner;
    final Activity activity;
    final String payload;

    SdkInitThread(PaySdkLoader owner, Activity activity, String payload) {
        this.owner = owner;
        this.activity = activity;
        this.payload = payload;
    }

    @Override
    public final void run() {
        Looper.prepare();
        owner.initialize(activity, payload);
        Looper.loop();
    }
}
