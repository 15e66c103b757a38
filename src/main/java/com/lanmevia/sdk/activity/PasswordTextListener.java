/*
 * Keyboard callback that copies each text change from the custom keyboard into the page's cvv2
 * field and moves the cursor to its end.
 */
package com.lanmevia.sdk.activity;

import com.lanmevia.sdk.activity.keyboard.KeyboardCallback;

final class PasswordTextListener implements KeyboardCallback {

	final CardPayPage payActivity;

	PasswordTextListener(final CardPayPage page) {
		payActivity = page;
	}

	@Override
	public final void onTextChanged(final String text) {
		payActivity.cvv2Field.setText(text.toString());
		payActivity.cvv2Field.setSelection(text.length());
	}
}
