/*
 * Decides whether tapping a member's arrow opens the manage flow. Rows whose uid equals the
 * adapter's userId or ownerId do nothing. Otherwise the flow opens when userId equals ownerId or
 * when the user's role is not 2.
 */
package com.solralix.tiger.chatroom.adapter;

import android.view.View;

import com.solralix.tiger.chatroom.entity.ChatUserBean;

final class HaremManageClickListener implements View.OnClickListener {

	final HaremManageAdapter outer;
	final ChatUserBean user;
	final HaremManageAdapter.ViewHolder holder;
	HaremManageClickListener(HaremManageAdapter outer,ChatUserBean user,HaremManageAdapter.ViewHolder holder){
		this.outer = outer;
		this.user = user;
		this.holder = holder;
	}
	@Override
	public void onClick(View v) {
		if (outer.userId == user.getUid() || outer.ownerId == user.getUid()) {
		} else if (outer.ownerId == outer.userId || user.getRole() != 2) {
			outer.showManageDialog(user,holder);
		}
	}

}
