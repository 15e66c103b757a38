package com.solralix.tiger.chatroom;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-to-refresh listener for the chat list; onPullDownToRefresh() starts loading the newest messages.
 */
final class ChatRefreshListener implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	final ChatActivity activity;

	ChatRefreshListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPullDownToRefresh() {

		// The load is posted 1000 ms later on the plugin bar's view rather than run at once.
		activity.pluginBar.getHandler().postDelayed(new LoadNewestMessagesTask(this), 1000L);
	}

	@Override
	public final void onPullUpToRefresh() {
	}

}
