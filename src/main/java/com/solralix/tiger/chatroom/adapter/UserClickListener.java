/*
 * Opens TheGodMainActivity for the user at a fixed row position when a row is clicked, reading
 * that user from the owning adapter's list; when the adapter's mode is 4 the click does nothing.
 */
package com.solralix.tiger.chatroom.adapter;

import android.app.Activity;
import android.view.View;

import com.solralix.tiger.TheGodMainActivity;
import com.solralix.tiger.chatroom.entity.ChatUserBean;

final class UserClickListener implements View.OnClickListener
{
    final HaremDakaAdapter owner;
	final int position;
	
	 UserClickListener(HaremDakaAdapter adapter, int position)
	{
		owner = adapter;
		this.position=position;
	}

	@Override
	public final void onClick(View v) {
		if(owner.mode!=4)
		{
			ChatUserBean user = (ChatUserBean) owner.list.get(position);
			TheGodMainActivity.launch((Activity)owner.context, user.getUid());
		}
	}
}
