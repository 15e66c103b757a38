/*
 * Ends the pull-to-refresh, puts the loaded messages in front of the existing ones and selects
 * index chatMsgs.size(); after prepending 15 messages, that is the row that was first before.
 */
package com.solralix.tiger.chatroom;

import com.solralix.tiger.chatroom.entity.GetMsgAction;
import com.solralix.tiger.chatroom.request.ChatMessageTasks;

final class NewestMessagesCallback implements ChatMessageTasks.Callback {
	final LoadNewestMessagesTask parent;
	NewestMessagesCallback(LoadNewestMessagesTask parent) {
		this.parent = parent;
	}
	@Override
	public final void onActionReady(GetMsgAction action) {
		parent.parent.activity.messageList.onRefreshComplete();
		parent.parent.activity.messageAdapter.prependMessages(action.chatMsgs);
		parent.parent.activity.listView.setSelection(action.chatMsgs.size());
	}
}
