/*
 * Merges locally loaded messages into the chat adapter and, for direction 2, scrolls to the last
 * row when the user was near the bottom or the action's check flag is set.
 */
package com.solralix.tiger.chatroom;

import com.solralix.tiger.chatroom.entity.GetMsgAction;
import com.solralix.tiger.chatroom.request.ChatMessageTasks;
import com.solralix.tiger.utils.Logger;

final class LocalChatMessagesCallback implements ChatMessageTasks.Callback {
	final ChatActivity activity;
	LocalChatMessagesCallback(ChatActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onActionReady(GetMsgAction action) {
		Logger.debug("Qmsg", "callback newchat from local1");
		if (action.chatMsgs != null && action.chatMsgs.size() > 0) {
			// Read before the merge changes the count: with 30 rows, a last visible position of 28
			// counts as near the bottom.
			final boolean whetherPosition=activity.listView.getLastVisiblePosition()>activity.messageAdapter
					.getCount()-3;
			activity.messageAdapter.mergeNewMessages(action);
			if (action.direction == 2) {
				if (whetherPosition||action.check) {
					activity.listView.setSelection(activity.messageAdapter
							.getCount() - 1);
				}
			}
		}
	}
}
