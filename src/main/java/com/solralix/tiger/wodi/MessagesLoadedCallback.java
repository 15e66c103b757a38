/*
 * Ends a pull-to-refresh of older messages: it stops the refresh indicator and puts the loaded
 * chats in front of the current list.
 */
package com.solralix.tiger.wodi;


import com.solralix.tiger.wodi.chatload.ChatPageState;
import com.solralix.tiger.wodi.chatload.WodiChatTasks;

/**
 * Callback for when messages are loaded.
 */
final class MessagesLoadedCallback implements WodiChatTasks.Callback {

	private final WodiChattingActivity activity;

	MessagesLoadedCallback(WodiChattingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoaded(ChatPageState results) {
		activity.listView.onRefreshComplete();
		activity.chatAdapter.prependChats(results.chats);
		// Selecting index chats.size() keeps the old first row in view. After prepending 20 chats,
		// the old row 0 sits at 20.
		activity.listView.getRefreshableView().setSelection(results.chats.size());
	}
}
