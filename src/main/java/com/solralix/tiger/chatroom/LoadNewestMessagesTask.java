/*
 * Runs after the chat list's pull-down delay and stops the app's music player. If isPluginShown is
 * set, it syncs messages anchored at the adapter's first message through a MessageSyncTask whose
 * result goes to NewestMessagesCallback.
 */
package com.solralix.tiger.chatroom;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.chatroom.entity.GetMsgAction;
import com.solralix.tiger.chatroom.request.ChatMessageTasks;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.utils.AppUtils;
import android.widget.Toast;

final class LoadNewestMessagesTask implements Runnable {
	final ChatRefreshListener parent;
	LoadNewestMessagesTask(ChatRefreshListener parent) {
		this.parent = parent;
	}
	@Override
	public final void run() {
		SolraLixTigerApp.getInstance().getMusicPlayer().stop();
		// isPluginShown is set by ServerNewChatCallback; until then only a loading toast is shown.
		if (parent.activity.isPluginShown) {
			// With no messages there is no anchor gid or msgid, so nothing is requested.
			if (parent.activity.messageAdapter.getMessages() != null
					&& parent.activity.messageAdapter.getMessages().size() > 0) {
				GetMsgAction action = new GetMsgAction();
				action.qid = parent.activity.groupInfo.getQid();
				action.breakfind = false;
				action.check = true;
				action.direction = 1;
				action.startgid = parent.activity.messageAdapter.getMessages()
						.get(0).getChatBean().getGid();
				action.startid = parent.activity.messageAdapter.getMessages()
						.get(0).getChatBean().getMsgid();
				// The task is stored in activity.syncTask before it runs on the shared pool.
				parent.activity.syncTask = new ChatMessageTasks.MessageSyncTask(
						action, new NewestMessagesCallback(this));
				AsyncTaskExecutor.executeOnPool(parent.activity.syncTask, new Void[0]);
			}
		} else {
			AppUtils.showToast(SolraLixTigerApp.getInstance(), "正在加载最新消息...", Toast.LENGTH_SHORT);
		}
	}
}
