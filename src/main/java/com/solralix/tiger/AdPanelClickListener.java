/*
 * Click handler for a panel: each click reads currentTopic from the activity and hands it to
 * supportTopic.
 */
package com.solralix.tiger;

import android.view.View;

final class AdPanelClickListener implements View.OnClickListener {

	final TheGodMainActivity activity;

	AdPanelClickListener(TheGodMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View arg0) {
		activity.supportTopic(activity.currentTopic);
	}

}
