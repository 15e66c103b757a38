package com.solralix.ui.view;

import android.app.Activity;
import android.view.View;

/**
 * This click listener will finish associated activity when clicked
 *
 * @see TopBar
 */
final class FinishClickListener implements View.OnClickListener {
	
	final TopBar holder;
	final Activity activity;

	FinishClickListener(final TopBar holder, final Activity activity) {
		this.holder = holder;
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Only the activity is finished; the holder is not used.
		activity.finish();
	}

}
