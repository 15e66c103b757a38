/*
 * Removes a deleted message from the list by looking up the message id in the task results as a
 * WodiChat and passing that chat to the adapter.
 */
package com.solralix.tiger.wodi;

import com.solralix.tiger.wodi.chatload.ChatPageState;
import com.solralix.tiger.wodi.chatload.WodiChatTasks;
import com.solralix.tiger.wodi.entity.WodiChat;

/**
 * Callback for message deletion.
 */
final class MessageDeleteCallback implements WodiChatTasks.Callback {

	private final WodiChattingActivity activity;

	MessageDeleteCallback(WodiChattingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoaded(ChatPageState results) {
		// Looked up by msgId only.
		WodiChat deletedMessage = WodiChat.getWodiChatByMsgid(results.msgId);
		activity.chatAdapter.removeChat(deletedMessage);
	}
}
