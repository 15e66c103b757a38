/*
 * Reads the cached list for the list screen. An attached TinderCardList is shown, and otherwise
 * the empty label is made visible. After a hit, a miss or a failure, the like-me pager loads page
 * 0 from the server, so cached entries come first and server data follows.
 */
package com.solralix.tiger.tinder;

import android.view.View;

import com.solralix.tiger.objectcache.GetCallback;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.tinder.entity.TinderCardList;

final class TinderListResultCallback implements GetCallback {
	final TinderListActivity activity;

	TinderListResultCallback(TinderListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onFailure(Exception e) {
		activity.likeMePager.loadPage(0);
	}

	@Override
	public final void onSuccess(Object o) {
		BeibeiBase base = (BeibeiBase) o;
		if (base != null && base.attachment != null) {
			TinderCardList cardList = (TinderCardList) base.attachment;
			TinderListActivity.showLists(activity, cardList);
		} else {
			activity.emptyLabel.setVisibility(View.VISIBLE);
		}
		activity.likeMePager.loadPage(0);
	}
}
