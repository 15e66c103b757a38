/*
 * Polls once a second until the loader reaches state 2, then asks the pay manager to prefetch data
 * for the activity and payload. It shows no dialog and reports no result to anyone.
 */
package com.fentenix.mpay.dispatch;

import android.app.Activity;
import android.os.Handler;

import com.fentenix.mpay.secmgr.SdkFiles;
import com.fentenix.mpay.tools.Logger;

final class PreGetDataTask implements Runnable {
    final PaySdkLoader owner;
    final Handler handler;
    final Activity activity;
    final String payload;

    PreGetDataTask(PaySdkLoader owner, Handler handler, Activity activity,
            String payload) {
        this.owner = owner;
        this.handler = handler;
        this.activity = activity;
        this.payload = payload;
    }

    @Override
    public final void run() {
        if (owner.state == 2) {
            handler.removeCallbacks(this);
            if (owner.payManager != null) {
                // A null pay manager skips the prefetch without any report.
                owner.payManager.preGettingData(activity, payload);
            }
        } else if (owner.state == 3 || owner.retryCount > 20) {
            // State 3, or more than 20 reposts, resets the shared counter and clears the SDK
            // files.
            owner.retryCount = 0;

            // 先取消定时器
            handler.removeCallbacks(this);

            SdkFiles.clearAppSdk();

            Logger.error("########jar包加载异常", "########jar load error");
            Logger.flush();
        } else {
            handler.postDelayed(this, 1000L);
            owner.retryCount++;
        }
    }
}
