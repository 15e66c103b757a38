package com.solralix.tiger;

import com.solralix.tiger.cache.Callback;
import com.solralix.tiger.utils.Logger;

/**
 * Logs cache failures for the rank screen.
 */
final class RankListCallback implements Callback {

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
