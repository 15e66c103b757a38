/*
 * On each pull it loads the next member page, using the member count without placeholders as the
 * start offset. Example: 15 loaded gives start "15".
 */
package com.solralix.tiger.chatroom.request;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

	final ChatUserListController controller;

	public RefreshListener(ChatUserListController controller) {
		this.controller = controller;
	}

	@Override
	public final void onRefresh(PullToRefreshBase<ListView> refreshView) {
		controller.loadUsers(String.valueOf(controller.memberCount()));
	}
}
