/*
 * Click handler for the cancel text in the FriendsGroupFragment top bar; it forwards to the
 * activity's onCancel when a listener is attached.
 */
package com.solralix.tiger.chatroom.fragment;

import android.view.View;

final class FriendsGroupCancelListener implements View.OnClickListener {
	private final FriendsGroupFragment fragment;

	FriendsGroupCancelListener(FriendsGroupFragment friendsGroupFragment) {
		fragment=friendsGroupFragment;
		
	}

	@Override
	public final void onClick(View arg0) {
		if(fragment.listener!=null)fragment.listener.onCancel();

	}
}
