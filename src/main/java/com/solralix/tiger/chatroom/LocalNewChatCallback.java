package com.solralix.tiger.chatroom;

import com.solralix.tiger.chatroom.entity.GetMsgAction;
import com.solralix.tiger.chatroom.request.ChatMessageTasks;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.utils.Logger;

/**
 * Appends locally loaded new messages and, for a check action, fetches once more from a newer
 * start id.
 */
final class LocalNewChatCallback implements ChatMessageTasks.Callback {
	final ChatActivity activity;
	LocalNewChatCallback(ChatActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onActionReady(GetMsgAction action) {
		Logger.debug("Qmsg", "callback newchat fromlocal");
		activity.messageList.onRefreshComplete();

		// Counts as "near the bottom" when the last visible row is within the final two items;
		// with 50 items that means position 48 or later. Read before setMessages changes the count.
		boolean whetherPosition=activity.listView.getLastVisiblePosition()>activity
				.messageAdapter.getCount()-3;
		activity.messageAdapter.setMessages(action.chatMsgs);

		if (whetherPosition||action.check) {
			// Scroll to the last one if the current position is relatively the bottom
			activity.listView.setSelection(activity.messageAdapter
					.getCount() - 1);
		}
		if (action.check) {
			// check is cleared before the fetch so the action is not handled as a check again.
			action.check = false;
			// pendingMsgId only grows, so the same or an older start id never starts a second
			// fetch.
			if (activity.pendingMsgId < action.startid) {
				activity.pendingMsgId = action.startid;
				activity.sendTask = new ChatMessageTasks.MessageFetchTask(action,
						activity.sendMsgListener);
				AsyncTaskExecutor.executeOnPool(activity.sendTask, new Void[0]);
			}
		}
	}
}
