/*
 * Click listener that hands every click to the activity's finishWithResult and keeps no state
 * besides the activity reference.
 */
package com.solralix.tiger;

import android.view.View;

final class ActionButtonClickListener implements View.OnClickListener {
	
	final TheGodMainActivity activity;

	ActionButtonClickListener(TheGodMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finishWithResult();
	}

}
