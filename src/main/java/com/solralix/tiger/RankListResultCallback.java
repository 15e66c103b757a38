package com.solralix.tiger;

import com.solralix.tiger.objectcache.GetCallback;
import com.solralix.tiger.entity.BeibeiBase;

/**
 * Applies a typed result as the first page of the tab it was loaded for. The done hook runs on
 * both paths.
 */
final class RankListResultCallback implements GetCallback {
	final TheRankListActivity activity;
	final int type;

	RankListResultCallback(TheRankListActivity activity, int type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public final void onFailure(Exception e) {
		TheRankListActivity.refreshFirstPage(activity);
	}

	@Override
	public final void onSuccess(Object response) {
		BeibeiBase base = (BeibeiBase) response;
		// A null response skips the update but still runs the done hook.
		if (base != null) {
			TheRankListActivity.showRanks(activity, base, 0, type);
		}
		TheRankListActivity.refreshFirstPage(activity);
	}
}
