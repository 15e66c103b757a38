/*
 * Launches TheGodMainActivity for the user tied to a notification when its avatar is tapped.
 */
package com.solralix.tiger.chatroom.adapter;

import android.view.View;

import com.solralix.tiger.TheGodMainActivity;
import com.solralix.tiger.chatroom.entity.ChatNotificationBean;

final class AvatarClickListener implements View.OnClickListener {

	final NotificationAdapter adapter;
	final ChatNotificationBean bean;
	
	AvatarClickListener(NotificationAdapter adapter, ChatNotificationBean bean) {
		this.adapter = adapter; this.bean = bean;
	}
	
	@Override
	public void onClick(View v) {
		// When toUserId is 0 the bean's myId is launched instead, e.g. toUserId 0 and myId 42
		// opens 42.
		long userId = bean.getToUserId() == 0 ? bean.getMyId() : bean.getToUserId();
		TheGodMainActivity.launch(adapter.activity, userId);
		
	}
}
