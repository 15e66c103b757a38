/*
 * Each click calls the activity's supportTopic with whatever currentTopic holds when the click
 * happens, not when the listener was built.
 */
package com.solralix.tiger;

import android.view.View;

final class AdBannerClickListener implements View.OnClickListener {
	
	final TheGodMainActivity activity;

	AdBannerClickListener(TheGodMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View arg0) {
		activity.supportTopic(activity.currentTopic);
	}

}
