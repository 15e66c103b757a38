/*
 * Replaces the visible chat list with freshly loaded chats. It scrolls based on whether the user
 * was near the bottom, and chains another refresh while the results report more.
 */
package com.solralix.tiger.wodi;

import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.wodi.chatload.ChatPageState;
import com.solralix.tiger.wodi.chatload.WodiChatTasks;

/**
 * Callback for refreshed messages.
 */
final class MessagesRefreshCallback implements WodiChatTasks.Callback {

	private final WodiChattingActivity activity;

	MessagesRefreshCallback(WodiChattingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoaded(ChatPageState results) {
		activity.listView.onRefreshComplete();
		// Measured before setChats, because the new list changes the scroll position.
		boolean shouldScroll = WodiChattingActivity.isNearBottom(activity);
		activity.chatAdapter.setChats(results.chats);
		WodiChattingActivity.scrollToLast(activity, results.hasMore, shouldScroll);

		if (results.hasMore) {
			// Cleared before reuse, so the chain stops unless the follow-up load sets hasMore
			// again.
			results.hasMore = false;
			activity.refreshTask = new WodiChatTasks.RefreshChatTask(results, activity.refreshCallback);
			AsyncTaskExecutor.executeOnPool(activity.refreshTask, new Void[0]);
		}
	}
}
