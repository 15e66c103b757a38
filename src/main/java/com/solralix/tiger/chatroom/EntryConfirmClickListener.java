/*
 * Confirm button for the text entry screen: checks the typed text against the shared length limit,
 * then either warns with a toast or returns the text to the caller and closes.
 */
package com.solralix.tiger.chatroom;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.solralix.tiger.utils.AppUtils;
import com.solralix.ui.view.LimitLengthEditText;

final class EntryConfirmClickListener implements View.OnClickListener {

	final ActivityEntryHarem activity;

	EntryConfirmClickListener(ActivityEntryHarem harem) {
		this.activity = harem;
	}

	@Override
	public final void onClick(View arg0) {
		String pid = activity.editText.getText()
				.toString();
		if (pid.length() > LimitLengthEditText.maxLength) {
			AppUtils.showToast(activity, "输入字数不能超过"
					+ LimitLengthEditText.maxLength + "！", 0);
		} else {

			Intent intent = new Intent();
			// The caller reads the text back from the "content" extra.
			intent.putExtra("content", pid);
			activity.setResult(
					Activity.RESULT_OK,
					intent);
			activity.finish();
		}
	}

}
