package com.solralix.tiger.chatroom.adapter;

import android.view.View;

import com.solralix.tiger.chatroom.entity.ChatBean;
import com.solralix.tiger.service.MessageSender;

/**
 * Sets FLAG_SENDING and refreshes the list before sending, so the row shows the new state at once.
 */
final class ChatFlagClickListener implements View.OnClickListener {

	final ChatMessageAdapter holder;
	final ChatBean bean;
	ChatFlagClickListener(ChatMessageAdapter holder,ChatBean bean){
		this.holder = holder;
		this.bean = bean;
	}
	@Override
	public void onClick(View v) {
		bean.setFlag(ChatBean.FLAG_SENDING);
		holder.notifyDataSetChanged();
		MessageSender.send(bean);
	}

}
