/*
 * Click handler that dismisses the bank list dialog held by the given CardPayPage and does nothing
 * else.
 */
package com.lanmevia.sdk.activity;

import android.view.View;

final class CloseDialogClickListener implements View.OnClickListener {

	final CardPayPage payActivity;

	CloseDialogClickListener(final CardPayPage page) {
		payActivity = page;
	}

	@Override
	public final void onClick(final View view) {
		payActivity.bankListDialog.dismiss();
	}
}
