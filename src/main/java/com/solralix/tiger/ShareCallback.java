/*
 * TaskCallback for a share request from ShareApplinker. onStart shows the activity's loading
 * dialog. onResult dismisses it and reports the outcome of the XResult in a toast.
 */
package com.solralix.tiger;

import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.tiger.entity.XResult;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.DialogUtils;

final class ShareCallback implements TaskCallback {
    final ShareApplinker activity;

    ShareCallback(ShareApplinker shareApplinker) {
        activity = shareApplinker;
    }

    @Override
    public final void onStart() {
        // The dialog is created once and kept on the activity for reuse. The isShowing check skips
        // show when a later request starts while it is still visible.
        if (activity.loadingDialog == null) {
            activity.loadingDialog = DialogUtils.createMessagePopup(activity, activity.getString(R.string.loading));
        }
        if (!activity.loadingDialog.isShowing()) {
            activity.loadingDialog.show();
        }
    }

    @Override
    public final void onProgress(Object[] params) {
        return;
    }

    @Override
    public final void onResult(Object result) {
        XResult xResult = (XResult) result;
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
        // A null result gives a fixed failure message, status 200 a fixed success message, and any
        // other status the server's message. Duration 0 equals Toast.LENGTH_SHORT.
        if (xResult == null) {
            AppUtils.showToast(activity, "分享失败！", 0);
        } else if (xResult.status == 200) {
            AppUtils.showToast(activity, "分享成功！", 0);
        } else {
            AppUtils.showToast(activity, xResult.message, 0);
        }
    }

    @Override
    public final void onCancel() {
    }
}
