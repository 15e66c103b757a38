/*
 * Refresh callback for the list screen: it ends the pull-to-refresh whether the request fails or
 * succeeds. On success it appends the returned list through appendMeeteds, and skips the append
 * when the response is null.
 */
package com.solralix.tiger.tinder;

import com.solralix.tiger.chatroom.request.BaseRequest;
import com.solralix.tiger.tinder.entity.TinderCardList;

final class TinderListRefreshCallback implements BaseRequest.RequestCallback {
	final TinderListActivity activity;

	TinderListRefreshCallback(TinderListActivity activity) {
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
		if (cardList != null) {
			TinderListActivity.appendMeeteds(activity, cardList);
		}
	}
}
