/*
 * Handles the card-grid network request. Failure shows a short toast, and success merges the
 * returned list into the activity's cards. Both paths end the grid's pull-to-refresh.
 */
package com.solralix.tiger.tinder;

import android.widget.Toast;

import com.solralix.tiger.chatroom.request.BaseRequest;
import com.solralix.tiger.tinder.entity.TinderCardList;

final class TinderCardLoadCallback implements BaseRequest.RequestCallback {
	final TinderCardActivity activity;

	TinderCardLoadCallback(TinderCardActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onFailure() {
		Toast.makeText(activity, "获取失败", Toast.LENGTH_SHORT).show();
		activity.gridView.onRefreshComplete();
	}

	@Override
	public final void onSuccess(Object o) {
		TinderCardList cardList = (TinderCardList) o;
		// A list flagged isBackup empties the current cards first, so it replaces them instead of
		// being added on; a null list skips the clear but still reaches appendLikeMes.
		if (cardList != null && cardList.isBackup) {
			activity.cards.clear();
		}
		TinderCardActivity.appendLikeMes(activity, cardList);
		activity.gridView.onRefreshComplete();
	}
}
