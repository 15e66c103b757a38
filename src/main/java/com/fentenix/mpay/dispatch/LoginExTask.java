/*
 * Waits for the loader by reposting itself every second. At state 2 it closes the progress dialog
 * and passes the login, with its payload, callback and showUi flag, to the pay manager's
 * loginUIEx. On state 3, or after more than 20 reposts, it clears the SDK files and answers the
 * callback with 2183, an empty string and -1.
 */
package com.fentenix.mpay.dispatch;

import android.app.Activity;
import android.os.Handler;

import com.fentenix.mpay.ifmgr.IAccountCallbackEx;
import com.fentenix.mpay.secmgr.SdkFiles;
import com.fentenix.mpay.tools.Logger;

final class LoginExTask implements Runnable {
    final PaySdkLoader owner;
    final Handler handler;
    final Activity activity;
    final String payload;
    final IAccountCallbackEx exCallback;
    final boolean showUi;

    LoginExTask(PaySdkLoader owner, Handler handler, Activity activity,
            String payload, IAccountCallbackEx exCallback, boolean showUi) {
        this.owner = owner;
        this.handler = handler;
        this.activity = activity;
        this.payload = payload;
        this.exCallback = exCallback;
        this.showUi = showUi;
    }

    @Override
    public final void run() {
        if (owner.state == 2) {
            // 取消加载框
            owner.progressDialog.dismiss();
            // 先取消定时器
            handler.removeCallbacks(this);
            if (owner.payManager != null) {
                // 让 sdk 进行登录
                owner.payManager.loginUIEx(activity,
                        payload,
                        exCallback,
                        showUi);
            } else {
                // Without a pay manager the caller gets the same 2183 answer as the failure
                // branch.
                exCallback.onCallBack(2183, "", -1L);
            }
        } else if (owner.state == 3 || owner.retryCount > 20) {
            // 取消加载框
            owner.progressDialog.dismiss();
            // jar包加载失败
            owner.retryCount = 0;
            // 先取消定时器
            handler.removeCallbacks(this);
            SdkFiles.clearAppSdk();
            Logger.error("########jar包加载异常", "########jar load error");
            Logger.flush();
            exCallback.onCallBack(2183, "", -1L);
        } else {
            handler.postDelayed(this, 1000L);
            // retryCount lives on the owner and is reset only on failure, so a count left by an
            // earlier successful wait carries over into this one.
            owner.retryCount++;
        }
    }
}
