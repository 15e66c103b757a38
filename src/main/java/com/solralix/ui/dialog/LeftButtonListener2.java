/*
 * Left-button handler of the text entry dialog: it sends the field's current text to the listener
 * with which = 1, and does nothing without one.
 */
package com.solralix.ui.dialog;

import android.view.View;

final class LeftButtonListener2 implements View.OnClickListener {
	final TextEntryDialog dialog;

	LeftButtonListener2(TextEntryDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog.listener != null) {
			dialog.listener.onTextEntered(dialog.inputEdit.getText().toString(), 1);
		}
	}
}
