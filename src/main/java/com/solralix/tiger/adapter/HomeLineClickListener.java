/*
 * Click handler for a home-list row that opens the profile screen for the row's uid, using the
 * adapter's context as the launching activity.
 */
package com.solralix.tiger.adapter;

import android.app.Activity;
import android.view.View;

import com.solralix.tiger.TheGodMainActivity;
import com.solralix.tiger.entity.HomeLine;

final class HomeLineClickListener implements View.OnClickListener {
	
	final HomeLineAdapter holder;

	final HomeLine line;

	HomeLineClickListener(HomeLineAdapter h, HomeLine line) {
		holder = h;
		this.line = line;
	}

	@Override
	public final void onClick(View v) {
		// The adapter's context must be an Activity for this cast to succeed.
		TheGodMainActivity.launch((Activity) holder.context, line.uid);
	}
	
}
