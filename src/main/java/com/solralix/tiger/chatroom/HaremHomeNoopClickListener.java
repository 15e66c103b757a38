/*
 * Click handler for the home screen that keeps a reference to the activity but does nothing when
 * clicked.
 */
package com.solralix.tiger.chatroom;

import android.view.View;

final class HaremHomeNoopClickListener implements View.OnClickListener {
	
	final ActivityHaremHome activity;
	
	HaremHomeNoopClickListener(ActivityHaremHome home) {
		this.activity = home;
	}

	@Override
	public final void onClick(View arg0) {
		/*empty*/
	}
	
}
