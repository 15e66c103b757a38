/*
 * TaskCallback for posting an album comment from AlbumCommentActivity. onStart shows a spinner
 * dialog that is created once and kept on the activity; onResult dismisses it and acts on the
 * result's type. A Comment is added to the adapter, after which the input is cleared and the
 * keyboard hidden; an XResult shows a VIP prompt or an error alert, and null shows a failure
 * toast. onCancel and onProgress do nothing.
 */
package com.solralix.tiger.album;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.solralix.tiger.R;
import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.tiger.entity.Comment;
import com.solralix.tiger.entity.XResult;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.UserMuteManager;

final class CommentSubmitCallback implements TaskCallback<Object> {
    final AlbumCommentActivity activity;

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onProgress(Object... objs) {
    }

    @Override
    public final void onResult(Object result) {
        if (this.activity.progressDialog != null) {
            this.activity.progressDialog.dismiss();
        }
        // A non-null result of any other type is dropped without feedback.
        if (result != null) {
            if (result instanceof Comment) {
                this.activity.adapter.addComment((Comment) result);
                // The box is cleared only after a Comment comes back, so a failed post keeps what
                // the user typed.
                this.activity.sayEdit.setText("");
                ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.activity.sayEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } else if (result instanceof XResult) {
                XResult show = (XResult) result;
                // Status 401 or 402 goes to UserMuteManager.showVipPrompt with the message and the
                // album's userId; any other status shows the message in an alert, where "" +
                // message turns a null message into the text "null".
                if (show.status == 401 || show.status == 402) {
                    UserMuteManager.showVipPrompt(this.activity, ((XResult) result).message, this.activity.album.userId);
                } else {
                    DialogUtils.showOkAlert(this.activity, this.activity.getString(R.string.error), "" + ((XResult) result).message);
                }
            }
        } else {
            AppUtils.showToastRes(this.activity, R.string.evaluate_fail);
        }
    }

    @Override
    public final void onStart() {
        if (this.activity.progressDialog == null) {
            this.activity.progressDialog = DialogUtils.createSpinnerDialog(this.activity, this.activity.getString(R.string.up_loading));
        }
        this.activity.progressDialog.show();
    }

    CommentSubmitCallback(AlbumCommentActivity activity) {
        this.activity = activity;
    }
}
