/*
 * Handles messages fetched from the server. It sets the activity's isPluginShown, which enables
 * pull-down loading in LoadNewestMessagesTask, and runs a MessageSaveTask for the same action on
 * the shared pool, reporting to the activity's retryListener.
 */
package com.solralix.tiger.chatroom;

import com.solralix.tiger.chatroom.entity.GetMsgAction;
import com.solralix.tiger.chatroom.request.ChatMessageTasks;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.utils.Logger;

final class ServerNewChatCallback implements ChatMessageTasks.Callback {
	
	final ChatActivity activity;

	ServerNewChatCallback(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onActionReady(GetMsgAction action) {
		Logger.debug("Qmsg", "callback newchat fromserver");
		activity.isPluginShown = true;
		activity.msgTask = new ChatMessageTasks.MessageSaveTask(action, activity.retryListener);
		AsyncTaskExecutor.executeOnPool(activity.msgTask, new Void[0]);
	}
}
