/*
 * Clear-button listener for the search screen's search bar; clearing the bar does nothing here.
 */
package com.solralix.tiger.chatroom;

import com.solralix.ui.view.SearchBarLinearlayout;

final class HaremSearchBarListener implements SearchBarLinearlayout.ClearListener {
	
	final HaremSearchActivity activity;

	HaremSearchBarListener(HaremSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClear() {
	}

}
