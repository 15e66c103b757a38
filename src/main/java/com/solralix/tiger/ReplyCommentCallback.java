/*
 * Reacts to the reply-comment send task. onStart shows an upload popup, and onResult hides it and
 * branches on the result type. A Comment closes the screen with RESULT_OK and its content, an
 * XResult shows either a VIP prompt or an error alert, and null counts as failure.
 */
package com.solralix.tiger;

import android.app.Activity;
import android.content.Intent;

import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.tiger.entity.Comment;
import com.solralix.tiger.entity.XResult;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.Toaster;
import com.solralix.tiger.utils.UserMuteManager;

final class ReplyCommentCallback implements TaskCallback<Object> {

    ReplyCommentCallback(ReplyCommentActivity replycommentactivity) {
        this.activity = replycommentactivity;
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onProgress(Object... values) {
    }

    @Override
    public final void onResult(Object obj) {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
        if (obj != null) {
            // A non-null result of any other type only dismisses the popup.
            if ((obj instanceof Comment)) {
                Intent intent = new Intent();
                intent.putExtra("content", ((Comment) obj).content);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            } else if ((obj instanceof XResult)) {
                XResult xresult = (XResult) obj;
                // Statuses 401 and 402 go to UserMuteManager.showVipPrompt with the message and
                // the activity's uid; every other status shows an OK alert titled with
                // R.string.error.
                if (xresult.status == 401 || xresult.status == 402) {
                    UserMuteManager.showVipPrompt(activity, ((XResult) obj).message, activity.uid);
                } else {
                    // StringBuilder.append turns a null message into the text "null" instead of
                    // failing.
                    DialogUtils.showOkAlert(activity, activity.getString(R.string.error),
                            new StringBuilder()
                            .append(xresult.message)
                            .toString());
                }
            }
        } else {
            // The generic evaluate_fail toast is shown only when showNetWorkIsDisconnectToast
            // returns false.
            if (!Toaster.getInstance(activity).showNetWorkIsDisconnectToast()) {
                AppUtils.showToastRes(activity, R.string.evaluate_fail);
            }
        }
    }

    @Override
    public final void onStart() {
        if (activity.progressDialog == null) {
            // The popup is built once with the up_loading text and reused on later starts.
            activity.progressDialog = DialogUtils.createMessagePopup(activity,
                    activity.getString(R.string.up_loading));
        }
        activity.progressDialog.show();
    }

    final ReplyCommentActivity activity;
}
