/*
 * Drives AlbumReplyCommentActivity around a comment post: it shows a spinner when the task starts
 * and, when the task ends, closes the screen on success or reports the failure.
 */
package com.solralix.tiger.album;

import com.solralix.tiger.R;
import com.solralix.tiger.entity.Comment;
import com.solralix.tiger.entity.XResult;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.UserMuteManager;
import com.solralix.tiger.core.callback.TaskCallback;

final class ReplyCommentCallback implements TaskCallback<Object> {
	
	final AlbumReplyCommentActivity activity;
	
	ReplyCommentCallback(AlbumReplyCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgress(Object... values) {
    }

    @Override
	public final void onStart() {
    	// The dialog is created lazily and reused for later posts from the same activity.
    	if (activity.progressDialog == null) {
    		activity.progressDialog = DialogUtils
    				.createSpinnerDialog(activity, activity.getString(R.string.up_loading));
    	}
    	activity.progressDialog.show();
    }

    @Override
	public final void onCancel() {
    }

    @Override
	public final void onResult(Object result) {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
		// A Comment means success and finishes the screen. An XResult with status 401 or 402 opens
		// the VIP prompt with the server message, any other XResult shows an error alert, and null
		// shows a failure toast. Other result types only dismiss the dialog.
		if (result != null) {
			if (result instanceof Comment) {
				activity.finish();
			} else if (result instanceof XResult) {
				final XResult r = (XResult) result;
				if (r.status == 401 || r.status == 402) {
					UserMuteManager.showVipPrompt(activity, ((XResult) result).message, activity.userId);
				} else {
					DialogUtils.showOkAlert(activity, activity.getString(R.string.error), "" + r.message);
				}
			}
		} else {
			AppUtils.showToastRes(activity, R.string.evaluate_fail);
		}
    }
}
