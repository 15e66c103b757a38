/*
 * Forwards each click to the static submitReplace of HaremDaKaActivity, passing the activity it
 * was built with. It holds no other state.
 */
package com.solralix.tiger.chatroom;

import android.view.View;

/**
 * Click handler that hands off to HaremDaKaActivity.submitReplace.
 */
final class HaremDaKaSubmitReplaceListener implements View.OnClickListener {

	final HaremDaKaActivity activity;
	HaremDaKaSubmitReplaceListener(HaremDaKaActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		HaremDaKaActivity.submitReplace(activity);
	}
}
