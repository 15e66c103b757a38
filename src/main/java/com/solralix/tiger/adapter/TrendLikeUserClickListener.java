/*
 * Launches TheGodMainActivity with the uid of the user captured at bind time. It casts the
 * adapter's context to Activity, so the adapter must hold an Activity.
 */
package com.solralix.tiger.adapter;

import android.app.Activity;
import android.view.View;

import com.solralix.tiger.TheGodMainActivity;
import com.solralix.tiger.entity.TrendLikeUser;

final class TrendLikeUserClickListener implements android.view.View.OnClickListener {

	final TrendLikeUserAdapter adapter;
	final TrendLikeUser user;

	TrendLikeUserClickListener(TrendLikeUserAdapter adapter,
			TrendLikeUser user) {
		this.adapter = adapter;
		this.user = user;
	}

	public final void onClick(View v) {
		TheGodMainActivity.launch((Activity) adapter.context, this.user.uid);
	}
	
}
