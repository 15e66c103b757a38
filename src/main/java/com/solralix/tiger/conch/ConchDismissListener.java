/*
 * When a dialog it is attached to is dismissed, it asks the activity to show its panel again
 * through showBeikePanel.
 */
package com.solralix.tiger.conch;

import android.content.DialogInterface;

final class ConchDismissListener implements DialogInterface.OnDismissListener {
	final ConchActivity activity;
	
	ConchDismissListener(ConchActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		activity.showBeikePanel();
	}

}
