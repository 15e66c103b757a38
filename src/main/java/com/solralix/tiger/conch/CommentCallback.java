/*
 * Drives a progress popup around posting a message for LeftWordSubmitListener. onStart creates the
 * popup once and shows it. A Comment result dismisses it, clears the input, sets RESULT_OK and
 * finishes the activity. A null or XResult result shows a failure line and closes the popup after
 * a delay.
 */
package com.solralix.tiger.conch;

import android.app.Activity;

import com.solralix.tiger.entity.Comment;
import com.solralix.tiger.entity.XResult;
import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.tiger.utils.DialogUtils;

final class CommentCallback implements TaskCallback<Object> {
	final LeftWordSubmitListener host;
	private BeikeDialog dialog;
	
	CommentCallback(LeftWordSubmitListener host) {
		super();
		this.host = host;
	}

	@Override
	public final void onStart() {
		if(dialog == null) {
			dialog = DialogUtils.createMessagePopup(host.activity, "正在发表留言...");
		}
		dialog.show();
	}

	@Override
	public final void onProgress(Object... args) {
	}

	@Override
	public final void onResult(Object arg) {
		if(arg == null) {//返回为null表示发表留言失败
			dialog.showFailure("发表留言失败,请重试!");
			dialog.dismissLater();
		}else if(arg instanceof Comment) {//发表留言成功
			dialog.dismiss();
			host.activity.inputEditText.setText("");
			host.activity.setResult(Activity.RESULT_OK);
			host.activity.finish();
		}else if(arg instanceof XResult) {//发表留言失败
			XResult result = (XResult)arg;
			// Status 401 and 402 show no failure text, and the popup is left as it is.
			if(result.status != 401 && result.status != 402) {
				dialog.showFailure("留言失败," + ((XResult) arg).message);
				dialog.dismissLater();
			}
		}
	}

	@Override
	public final void onCancel() {
	}

}
