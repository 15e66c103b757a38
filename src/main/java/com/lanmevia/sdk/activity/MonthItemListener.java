/*
 * Handles a month pick. It saves the index in the page's pendingFlag, shows that month in the
 * label, stores it in the page's month field, then closes the dialog.
 */
package com.lanmevia.sdk.activity;

import android.content.DialogInterface;

final class MonthItemListener implements DialogInterface.OnClickListener {
	MonthItemListener(MonthClickListener listener) {
		owner = listener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.owner.pendingFlag = which;
		owner.monthView.setText(owner.months[owner.owner.pendingFlag]);
		owner.owner.month = owner.months[owner.owner.pendingFlag];
		dialog.dismiss();
	}

	final MonthClickListener owner;
}
