/*
 * Receives a finished message action, looks up the matching ChatMsg in the MessageStore singleton
 * using that action, and passes the result to the chat activity's message adapter through
 * addMessage.
 */
package com.solralix.tiger.chatroom;

import com.solralix.tiger.chatroom.entity.ChatMsg;
import com.solralix.tiger.chatroom.entity.GetMsgAction;
import com.solralix.tiger.chatroom.request.ChatMessageTasks;
import com.solralix.tiger.database.MessageStore;

final class AddMessageCallback implements ChatMessageTasks.Callback {
	final ChatActivity activity;
	AddMessageCallback(ChatActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onActionReady(GetMsgAction action) {
		ChatMsg msg = MessageStore.getInstance().getChatMsgByMsgId(action);

		activity.messageAdapter.addMessage(msg);

	}
}
