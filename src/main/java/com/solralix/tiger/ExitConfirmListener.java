/*
 * Handles the exit confirmation for NewTrendsActivity. It empties the image selection first, then
 * finishes the activity.
 */
package com.solralix.tiger;

import android.content.DialogInterface;

final class ExitConfirmListener implements DialogInterface.OnClickListener {

	final NewTrendsActivity activity;

	ExitConfirmListener(NewTrendsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.imageSelector.clearSelection();
		activity.finish();
	}

}
