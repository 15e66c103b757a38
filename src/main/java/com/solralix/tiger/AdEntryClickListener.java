/*
 * Reads the activity's currentTopic at click time and passes it to supportTopic, so later topic
 * changes are picked up.
 */
package com.solralix.tiger;

import android.view.View;

final class AdEntryClickListener implements View.OnClickListener {
	
	final TheGodMainActivity activity;

	AdEntryClickListener(TheGodMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View arg0) {
		activity.supportTopic(activity.currentTopic);
	}
}
