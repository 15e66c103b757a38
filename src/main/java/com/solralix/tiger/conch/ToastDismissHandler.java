/*
 * Dismisses its FeedbackToast on any message; FeedbackToast.dismissLater posts the delayed message
 * that reaches it.
 */
package com.solralix.tiger.conch;

import android.os.Handler;
import android.os.Message;

final class ToastDismissHandler extends Handler {
	final FeedbackToast dialog;
	
	ToastDismissHandler(FeedbackToast dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		dialog.dismiss();
	}

}
