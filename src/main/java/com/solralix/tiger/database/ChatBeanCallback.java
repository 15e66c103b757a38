/*
 * Posts a chat update for the bean's qid once a task reports a positive integer result; the start,
 * progress and cancel hooks do nothing.
 */
package com.solralix.tiger.database;

import com.solralix.tiger.chatroom.entity.ChatBean;
import com.solralix.tiger.chatroom.request.ChatNotifier;
import com.solralix.tiger.core.callback.TaskCallback;

final class ChatBeanCallback implements TaskCallback {
	final MessageStore owner;
    final ChatBean bean;
    
	ChatBeanCallback(MessageStore owner,ChatBean bean) {
		this.owner=owner;
		this.bean=bean;
	}
	
	
	@Override
	public void onStart() {
	}

	@Override
	public void onResult(Object msgId) {
		// The result is unboxed as an Integer, so a null throws and any other type fails the cast;
		// zero or negative sends nothing.
		if((Integer)msgId>0){
			ChatNotifier.sendChatUpdate(bean.getQid());
		}
	}

	@Override
	public void onProgress(Object[] status) {
	}

	@Override
	public void onCancel() {
	}

}
