/*
 * Click handler for the back area of the friends list top bar; it calls the activity's
 * onRetryClick rather than any back navigation.
 */
package com.solralix.tiger.chatroom.fragment;

import android.view.View;

final class FriendsListClickListener implements View.OnClickListener {
	private final FragmentFriendsListFragment fragment;

	FriendsListClickListener(
			FragmentFriendsListFragment fragmentFriendsListFragment) {
		this.fragment=fragmentFriendsListFragment;
	}

	@Override
	public final void onClick(View arg0) {
		if(fragment.callback!=null)fragment.callback.onRetryClick();
	}
}
