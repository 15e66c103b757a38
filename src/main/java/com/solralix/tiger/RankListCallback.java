/*
 * Cache-put callback for TheRankListActivity: a failed put only logs the exception message, and a
 * successful one does nothing.
 */
package com.solralix.tiger;

import com.solralix.tiger.objectcache.PutCallback;
import com.solralix.tiger.utils.Logger;

final class RankListCallback implements PutCallback {

	final TheRankListActivity activity;

	RankListCallback(TheRankListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFailure(Exception e) {
		Logger.info("========", e.getMessage());
	}

	@Override
	public final void onSuccess() {

	}

}
