/*
 * Runs the loader's checkUpdateFinished on a fresh thread given its own Looper, then keeps that
 * thread handling messages until the looper quits.
 */
package com.fentenix.mpay.dispatch;

import android.os.Looper;

final class InitThread extends Thread {
    final PaySdkLoader.LoadHandler worker;

    InitThread(PaySdkLoader.LoadHandler worker) {
        this.worker = worker;
    }

    @Override
    public final void run() {
        Looper.prepare();
        worker.owner.checkUpdateFinished();
        Looper.loop();
    }
}
