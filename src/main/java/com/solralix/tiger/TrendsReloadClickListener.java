/*
 * Forwards every click to NewTrendsActivity.handleBack, where all of this button's behavior lives.
 */
package com.solralix.tiger;

import android.view.View;

final class TrendsReloadClickListener implements View.OnClickListener {

	final NewTrendsActivity activity;

	TrendsReloadClickListener(NewTrendsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.handleBack();
	}

}
