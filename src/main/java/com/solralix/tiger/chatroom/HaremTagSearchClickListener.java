/*
 * Click handler that opens the search screen with searchType set to 1; the activity serves only as
 * the context for the intent.
 */
package com.solralix.tiger.chatroom;

import android.content.Intent;
import android.view.View;

final class HaremTagSearchClickListener implements View.OnClickListener {

	final HaremTagSearchActivity activity;

	HaremTagSearchClickListener(HaremTagSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View arg0) {
		Intent intent = new Intent(activity, HaremSearchActivity.class);
		intent.putExtra("searchType", 1);
		activity.startActivity(intent);
	}

}
