/*
 * Handles a member page reply. It parses the reply into UserLists, appends the members to the
 * controller's list, saves them on a new thread and turns pulling off once the member count equals
 * the server total. Every path removes the header view and ends the refresh state.
 */
package com.solralix.tiger.chatroom.request;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.solralix.tiger.chatroom.entity.ChatUserBean;
import com.solralix.tiger.chatroom.entity.UserLists;
import com.solralix.tiger.entity.BeibeiBase;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

import java.util.List;

final class ChatUserListHandler extends BaseJsonHttpResponseHandler {

	final ChatUserListController controller;

	public ChatUserListHandler(ChatUserListController controller) {
		this.controller = controller;
	}

	@Override
	protected Object parseResponse(String response, boolean isFailure)
			throws Throwable {
		return isFailure ? null : UserLists.getUserLists(response);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			String responseString, Object errorResponse) {
		// On failure nothing is added. Only the loading header and the refresh spinner are
		// cleared.
		controller.refreshView.getRefreshableView()
				.removeHeaderView(controller.headerView);
		controller.refreshView.onRefreshComplete();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString,
			Object baseResponse) {
		BeibeiBase base = (BeibeiBase) baseResponse;
		if (base != null) {
			// 数据加载成功之后，将加载地点的提示隐藏
			controller.headerView.setVisibility(View.GONE);
			if (base != null) {
				UserLists lists = ((UserLists) base.attachment);
				// When the attachment or its member list is missing, the list is left as it was
				// and only the refresh ends.
				if (lists == null) {
					controller.refreshView.onRefreshComplete();
				} else {
					List<ChatUserBean> list = lists.getMembers();
					if (list == null) {
						controller.refreshView.onRefreshComplete();
					} else {
						// The members are appended before notifyDataSetChanged so the adapter sees
						// them. The database save runs on its own thread so it does not block the
						// UI thread.
						controller.users.addAll(list);
						new Thread(controller.new MemberSyncTask(list)).start();
						controller.adapter.notifyDataSetChanged();
						// An exact match is required; if the count passes total, pulling stays
						// enabled.
						if (controller.memberCount() == ((UserLists) base.attachment)
								.getTotal()) {
							// Example: with a total of 30, two pages of 15 give a member count of
							// 30, so pulling stops.
							controller.refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
						}
					}
				}
			}
		}
		// This also runs when the body parsed to null, so the header never stays visible.
		controller.refreshView.getRefreshableView()
				.removeHeaderView(controller.headerView);
		controller.refreshView.onRefreshComplete();
	}

}
