/*
 * Shows a non-cancelable progress dialog from construction until onResponse, which subclasses can
 * override, and dismisses it whatever the response.
 */
package com.lanmevia.sdk.activity.network;

import android.app.Activity;
import android.app.ProgressDialog;

import com.lanmevia.sdk.activity.response.BaseResponse;

/** 请求期间的进度框，应答到了就关掉 */
public class NetworkCallback {
    private final ProgressDialog progress;

    public NetworkCallback(Activity activity, String title) {
        progress = new ProgressDialog(activity);
        progress.setCancelable(false);
        progress.setMessage(title);
        // Skipped for a finishing activity; onResponse then finds the dialog not showing and does
        // nothing.
        if (!activity.isFinishing()) {
            progress.show();
        }
    }

    public void onResponse(BaseResponse response) {
        if (progress.isShowing()) {
            progress.dismiss();
        }
    }
}
