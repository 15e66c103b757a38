/*
 * Sends an accept action for one notification row when its accept button is tapped, passing an
 * AcceptCallback that updates the same holder and bean on success.
 */
package com.solralix.tiger.chatroom.adapter;

import android.view.View;

import com.solralix.tiger.chatroom.entity.ChatNotificationBean;
import com.solralix.tiger.chatroom.request.ChatActionRequest;

final class AcceptClickListener implements View.OnClickListener {

	final NotificationAdapter adapter;
	final NotificationAdapter.NotificationHolder holder;
	final ChatNotificationBean bean;
	
	AcceptClickListener(NotificationAdapter adapter, NotificationAdapter.NotificationHolder holder, ChatNotificationBean bean) {
		this.adapter = adapter; this.holder = holder; this.bean = bean;
	}
	
	@Override
	public void onClick(View v) {
		ChatActionRequest request = new ChatActionRequest(adapter.activity, new AcceptCallback(this));
		String qunId = String.valueOf(bean.getQunId());
		// Type 11 also sets the request mode to 11 and sends the message id where the qun id would
		// go; every other type sends the qun id with no mode set.
		if(bean.getType() == 11){
			request.setMode(bean.getType());
			qunId = String.valueOf(bean.getMessageId()); 
		}
		request.setType("1");
		request.sendAction(String.valueOf(adapter.roomId), qunId,String.valueOf(bean.getToUserId()));

	}


}
