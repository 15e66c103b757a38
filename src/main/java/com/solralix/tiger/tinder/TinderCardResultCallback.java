/*
 * Reads the cached BeibeiBase for the card screen and appends its attached TinderCardList when
 * there is one. Page 0 is then requested from the server whether the cache read failed, missed or
 * hit, so cached cards show first and server data follows.
 */
package com.solralix.tiger.tinder;

import com.solralix.tiger.objectcache.GetCallback;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.tinder.entity.TinderCardList;

final class TinderCardResultCallback implements GetCallback {
	final TinderCardActivity activity;

	TinderCardResultCallback(TinderCardActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onFailure(Exception e) {
		activity.cardPager.loadPage(0);
	}

	@Override
	public final void onSuccess(Object o) {
		BeibeiBase base = (BeibeiBase) o;
		if (base != null && base.attachment != null) {
			TinderCardList cardList = (TinderCardList) base.attachment;
			TinderCardActivity.appendLikeMes(activity, cardList);
		}
		activity.cardPager.loadPage(0);
	}
}
