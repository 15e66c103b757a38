/*
 * Saves the text typed into the thank-word dialog by running a SaveThankWordTask, and rejects
 * empty text with a toast.
 */
package com.solralix.tiger;

import android.text.TextUtils;
import android.widget.Toast;

import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.ui.dialog.TextEntryDialog;

/**
 * Takes the thank word typed into the dialog; which == 1 means the text was confirmed.
 */
final class RecordGiftThanksInputListener implements TextEntryDialog.TextEntryListener {

	RecordGiftThanksInputListener(RecordGiftActivity.FetchThankWordTask owner) {
		this.owner = owner;
	}

	@Override
	public final void onTextEntered(String text, int which) {
		if (which == 1) {
			// Null or empty text only shows a toast; in both the empty and non-empty cases the
			// dialog is then dismissed, so the user must reopen it to try again.
			if (TextUtils.isEmpty(text))
				Toast.makeText(owner.activity, "\u611f\u8c22\u8bed\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
			else {
				owner.activity.thankWord = text;
				// Nulling the activity's shared progressDialog means the next user that checks it
				// for null, such as RecordGiftReplyCallback.onStart, builds a new popup.
				owner.activity.progressDialog = null;
				AsyncTaskExecutor.executeOnPool(owner.activity.new SaveThankWordTask(), new Void[0]);
			}
			if (owner.activity.thankWordDialog != null)
				owner.activity.thankWordDialog.dismiss();
		} else if (owner.activity.thankWordDialog != null)
			owner.activity.thankWordDialog.dismiss();
	}

	final RecordGiftActivity.FetchThankWordTask owner;
}
