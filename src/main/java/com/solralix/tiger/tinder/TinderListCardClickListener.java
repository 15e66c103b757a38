/*
 * Click handler on the list screen that opens TinderCardActivity with a plain intent that carries
 * no extras.
 */
package com.solralix.tiger.tinder;

import android.content.Intent;
import android.view.View;

final class TinderListCardClickListener implements View.OnClickListener {
	final TinderListActivity activity;

	TinderListCardClickListener(TinderListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.startActivity(new Intent(activity, TinderCardActivity.class));
	}
}
