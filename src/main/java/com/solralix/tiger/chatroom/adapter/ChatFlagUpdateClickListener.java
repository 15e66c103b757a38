/*
 * Resend handler for one chat message through MessageSender; it acts only on the adapter and
 * message it was built with.
 */
package com.solralix.tiger.chatroom.adapter;

import android.view.View;

import com.solralix.tiger.chatroom.entity.ChatBean;
import com.solralix.tiger.service.MessageSender;

/**
 * Marks the message with FLAG_SENDING, refreshes the list, then sends it.
 */
final class ChatFlagUpdateClickListener implements View.OnClickListener {

	final ChatMessageAdapter holder;
	final ChatBean bean;
	ChatFlagUpdateClickListener(ChatMessageAdapter holder,ChatBean bean){
		this.holder = holder;
		this.bean = bean;
	}
	@Override
	public void onClick(View v) {
		bean.setFlag(ChatBean.FLAG_SENDING);
		// The list is refreshed before the send call, so the new flag is picked up regardless of
		// what the send does next.
		holder.notifyDataSetChanged();
		MessageSender.send(bean);
		
	}

}
