/*
 * Closes the trend detail screen and returns RESULT_OK together with the activity's resultIntent
 * to the caller.
 */
package com.solralix.tiger;

import android.app.Activity;
import android.view.View;

final class OneTrendsDetailsFinishClickListener implements View.OnClickListener {
	final OneTrendsDetailsActivity activity;

	OneTrendsDetailsFinishClickListener(OneTrendsDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// setResult has to come before finish for the caller to receive this result.
		activity.setResult(Activity.RESULT_OK, activity.resultIntent);
		activity.finish();
	}
}
