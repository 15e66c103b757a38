/*
 * Opens the profile screen of the listener's user, but only when the message content contains the
 * message's url.
 */
package com.solralix.tiger.chatroom.adapter;

import android.view.View;

import com.solralix.tiger.TheGodMainActivity;
import com.solralix.tiger.chatroom.entity.ChatBean;
import com.solralix.tiger.chatroom.entity.ChatUserBean;

final class ChatLinkClickListener implements View.OnClickListener {

	final ChatMessageAdapter holder;
	final ChatBean bean;
	final ChatUserBean user;
	ChatLinkClickListener(ChatMessageAdapter holder,ChatBean bean,ChatUserBean user){
		this.holder = holder;
		this.bean = bean;
		this.user = user;
	}
	@Override
	public void onClick(View v) {
		// Both content and url must be non-null here, or contains throws.
		if (bean.getContent().contains(bean.getUrl())) {
			TheGodMainActivity.launch(holder.activity,user.getUid());
		}
	}

}
