/*
 * Click handler on the list screen that opens the flop screen through TinderFlopActivity.start,
 * passing 0L as the id.
 */
package com.solralix.tiger.tinder;

import android.view.View;

final class TinderListFlopClickListener implements View.OnClickListener {
	final TinderListActivity activity;

	TinderListFlopClickListener(TinderListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		TinderFlopActivity.start(activity, 0L);
	}
}
