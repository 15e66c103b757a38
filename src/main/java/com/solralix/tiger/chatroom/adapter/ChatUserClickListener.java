/*
 * Opens the profile screen for the chat user it was built with; a null user makes the click do
 * nothing.
 */
package com.solralix.tiger.chatroom.adapter;

import android.app.Activity;
import android.view.View;

import com.solralix.tiger.TheGodMainActivity;
import com.solralix.tiger.chatroom.entity.ChatUserBean;

public final class ChatUserClickListener implements View.OnClickListener {

	private Activity activity;
	private ChatUserBean user;

	/**
	 * Either argument may be stored as null; only user is checked at click time.
	 */
	public ChatUserClickListener(Activity activity, ChatUserBean user) {
		super();
		this.user = user;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if(null != user){
			if (user.getGender()==2) {
				user.getIsprove();
			}
			TheGodMainActivity.launch(activity,user.getUid());
		}
	}

}
