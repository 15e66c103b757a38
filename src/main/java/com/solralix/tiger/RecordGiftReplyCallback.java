/*
 * Drives the progress popup and the toasts for a task on RecordGiftActivity. onStart shows a
 * shared popup, and onResult hides it and reports the XResult.
 */
package com.solralix.tiger;

import android.widget.Toast;

import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.tiger.entity.XResult;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.DialogUtils;

final class RecordGiftReplyCallback implements TaskCallback {

    RecordGiftReplyCallback(RecordGiftActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onProgress(Object aobj[]) {
    }

    @Override
    public final void onResult(Object obj) {
        XResult result = (XResult) obj;
        if (activity.progressDialog != null)
            activity.progressDialog.dismiss();
        if (result != null)
            if (result.status == 200) {
                // On status 200 the gift stored by RecordGiftRegiftClickListener gets isReply = 1
                // and the list is redrawn. Clearing selectedGift afterwards keeps a later result
                // from marking it again.
                if (activity.selectedGift != null) {
                    activity.selectedGift.isReply = 1;
                    activity.adapter.notifyDataSetChanged();
                    activity.selectedGift = null;
                }
                AppUtils.showToast(activity, "\u56de\u8d60\u98de\u543b\u6210\u529f\uff01", Toast.LENGTH_SHORT);
            } else {
                // A non-200 result toasts the server's message; a null result falls through to the
                // fixed failure toast below.
                AppUtils.showToast(activity, result.message, Toast.LENGTH_SHORT);
            }
        else
            AppUtils.showToast(activity, "\u56de\u8d60\u98de\u543b\u5931\u8d25\uff01", Toast.LENGTH_SHORT);
    }

    @Override
    public final void onStart() {
        // The popup is created once and then reused, and it is shown only when not already
        // visible, so a second onStart while it is up leaves it as it is.
        if (activity.progressDialog == null)
            activity.progressDialog = DialogUtils.createMessagePopup(activity, "\u6b63\u5728\u56de\u8d60\u4e2d...");
        if (!activity.progressDialog.isShowing())
            activity.progressDialog.show();
    }

    final RecordGiftActivity activity;
}
