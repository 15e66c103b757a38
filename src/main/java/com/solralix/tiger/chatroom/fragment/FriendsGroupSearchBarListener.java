/*
 * Forwards the search bar's clear action to the host activity as onSearchClick, and does nothing
 * while no FriendsGroupListener is attached.
 */
package com.solralix.tiger.chatroom.fragment;

import com.solralix.ui.view.SearchBarLinearlayout;

final class FriendsGroupSearchBarListener implements SearchBarLinearlayout.ClearListener {
	private final FriendsGroupFragment fragment;

	FriendsGroupSearchBarListener(FriendsGroupFragment friendsGroupFragment) {
		fragment=friendsGroupFragment;
	}

	@Override
	public final void onClear() {
		if(fragment.listener!=null)fragment.listener.onSearchClick();

	}
	
}
