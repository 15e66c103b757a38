/*
 * Click listener that finishes the HaremDaKaActivity it was built with, whatever view was clicked.
 */
package com.solralix.tiger.chatroom;

import android.view.View;

final class HaremDaKaCloseListener implements View.OnClickListener {
	final HaremDaKaActivity activity;
	HaremDaKaCloseListener(HaremDaKaActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		activity.finish();

	}
}
