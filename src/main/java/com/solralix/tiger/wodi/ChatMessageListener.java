/*
 * Receives loaded chat pages and merges them into the activity's adapter, scrolling only for pages
 * of newer messages.
 */
package com.solralix.tiger.wodi;

import com.solralix.tiger.wodi.chatload.ChatPageState;
import com.solralix.tiger.wodi.chatload.WodiChatTasks;

/**
 * 处理消息的回调。
 */

final class ChatMessageListener implements WodiChatTasks.Callback {
	final WodiChattingActivity activity;

	ChatMessageListener(WodiChattingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onLoaded(ChatPageState state) {
		if (state.chats != null && state.chats.size() > 0) {
			// Measured before addNewData, because adding rows can change whether the list still
			// sits near the bottom.
			boolean bottom = WodiChattingActivity.isNearBottom(activity);
			activity.chatAdapter.addNewData(state);
			if (state.direction == 2) {// 拉取新消息
				WodiChattingActivity.scrollToLast(activity, state.hasMore, bottom);
			}
		}
	}

}
