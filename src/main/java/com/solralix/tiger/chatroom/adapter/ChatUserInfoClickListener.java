/*
 * Shows mute options for the user whose id is carried in the message's url field. UserMuteManager
 * gets a User built here plus the listener's user uid.
 */
package com.solralix.tiger.chatroom.adapter;

import android.view.View;

import com.solralix.tiger.chatroom.entity.ChatBean;
import com.solralix.tiger.chatroom.entity.ChatUserBean;
import com.solralix.tiger.utils.UserMuteManager;
import com.obvinor.remote.entity.User;

final class ChatUserInfoClickListener implements View.OnClickListener {

	final ChatMessageAdapter holder;
	final ChatBean bean;
	final ChatUserBean user;
	ChatUserInfoClickListener(ChatMessageAdapter holder,ChatBean bean,ChatUserBean user){
		this.holder = holder;
		this.bean = bean;
		this.user = user;
	}
	
	@Override
	public void onClick(View v) {
		User temp = new User();
		// The url must hold a decimal long; parseLong throws NumberFormatException otherwise, for
		// example on null or on letters.
		temp.uid = Long.parseLong(bean.getUrl());
		temp.nickname = "他";
		UserMuteManager userMuteManager = new UserMuteManager(holder.activity, temp, user.getUid());
		userMuteManager.showMuteOptions();
	}

}
