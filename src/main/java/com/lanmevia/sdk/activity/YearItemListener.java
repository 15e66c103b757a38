/*
 * Handles a year pick. It saves the index in pendingFlag, then shows and stores only characters
 * 2–3 of the entry (substring(2, 4)), so entries must be at least four characters long.
 */
package com.lanmevia.sdk.activity;

import android.content.DialogInterface;

final class YearItemListener implements DialogInterface.OnClickListener {
	YearItemListener(YearClickListener listener) {
		owner = listener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.owner.pendingFlag = which;
		owner.yearView.setText(owner.years[owner.owner.pendingFlag].substring(2, 4));
		owner.owner.year = owner.years[owner.owner.pendingFlag].substring(2, 4);
		dialog.dismiss();
	}

	final YearClickListener owner;
}
