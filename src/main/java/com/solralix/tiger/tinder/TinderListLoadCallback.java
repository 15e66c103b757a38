/*
 * Ends the list's pull-to-refresh on both outcomes and passes the returned TinderCardList to
 * showLists on success. Unlike the refresh callback, it passes a null list on as well.
 */
package com.solralix.tiger.tinder;

import com.solralix.tiger.chatroom.request.BaseRequest;
import com.solralix.tiger.tinder.entity.TinderCardList;

final class TinderListLoadCallback implements BaseRequest.RequestCallback {
	final TinderListActivity activity;

	TinderListLoadCallback(TinderListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onFailure() {
		activity.listView.onRefreshComplete();
	}

	@Override
	public final void onSuccess(Object o) {
		activity.listView.onRefreshComplete();
		TinderCardList cardList = (TinderCardList) o;
		TinderListActivity.showLists(activity, cardList);
	}
}
