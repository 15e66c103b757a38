/*
 * Polls the loader once a second on the given handler until its state reaches 2, then dismisses
 * the progress dialog and opens the pay activity. On state 3, or once retries run out, it clears
 * the SDK files and reports code 1011 to the pay callback.
 */
package com.fentenix.mpay.dispatch;

import android.os.Handler;

import com.fentenix.mpay.secmgr.SdkFiles;
import com.fentenix.mpay.tools.Logger;

final class LoadPollTask implements Runnable {
    final PaySdkLoader owner;
    final Handler handler;

    LoadPollTask(PaySdkLoader owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public final void run() {
        if (owner.state == 2) {
            owner.progressDialog.dismiss();

            // 先移除定时器
            handler.removeCallbacks(this);
            owner.startPayActivity();
        } else if (owner.state == 3 || owner.retryCount > 20) {
            // 取消加载框
            owner.progressDialog.dismiss();
            // jar 包加载失败
            owner.retryCount = 0;

            // 先取消定时器
            handler.removeCallbacks(this);

            SdkFiles.clearAppSdk();

            Logger.error("########jar包加载异常", "########jar load error");
            Logger.flush();
            owner.payResultCallback.onPayResult(1011, "", "");
        } else {
            handler.postDelayed(this, 1000L);
            // Starting from 0, the 22nd run, after 21 one-second waits, finds the count above 20
            // and takes the failure branch.
            owner.retryCount++;
        }
    }
}
