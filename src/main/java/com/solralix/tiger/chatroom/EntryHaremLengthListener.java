/*
 * Shows the remaining character count for the harem entry field, and raises an alert that quotes
 * LimitLengthEditText.maxLength once the count goes negative, for example at -3, with a
 * DialogTextTruncateListener wrapping this listener.
 */
package com.solralix.tiger.chatroom;

import com.solralix.tiger.utils.DialogUtils;
import com.solralix.ui.view.LimitLengthEditText;

final class EntryHaremLengthListener implements LimitLengthEditText.LengthListener {

	final ActivityEntryHarem harem;

	EntryHaremLengthListener(ActivityEntryHarem harem) {
		this.harem = harem;
	}

	@Override
	public final void onRemainingChanged(int remains) {
		harem.wordsLeftView.setText(remains + "");
		if (remains < 0) {
			DialogUtils.showAlert(harem, "提示", "输入内容不能超过"
					+ LimitLengthEditText.maxLength + "个字！",
					new DialogTextTruncateListener(this));
		}
	}

}
