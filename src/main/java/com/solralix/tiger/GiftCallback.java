/*
 * Cache-read callback for MyGiftActivity. A cached gift list, if any, is shown for tab 0 first.
 * Tab 0 is then fetched fresh whether the read succeeded, returned null or failed.
 */
package com.solralix.tiger;

import com.solralix.tiger.objectcache.GetCallback;
import com.solralix.tiger.entity.BeibeiBase;

final class GiftCallback implements GetCallback {

	final MyGiftActivity activity;

	GiftCallback(MyGiftActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object result) {
		BeibeiBase beibeiBase = (BeibeiBase) result;
		if (beibeiBase != null) {
			activity.showGifts(beibeiBase, 0);
		}
		activity.loadGifts(0);
	}

	@Override
	public void onFailure(Exception e) {
		activity.loadGifts(0);
	}

}
