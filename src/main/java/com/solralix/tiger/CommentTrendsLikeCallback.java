package com.solralix.tiger;

import com.solralix.tiger.cache.TypedCallback;
import com.solralix.tiger.entity.BeibeiBase;

final class CommentTrendsLikeCallback implements TypedCallback {

	final CommentTrendsLikeActivity activity;
	CommentTrendsLikeCallback(CommentTrendsLikeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure( Exception e) {
		activity.dismissHudWaiting();
	}

	@Override
	public void onSuccess(Object data) {
		BeibeiBase cacheData = (BeibeiBase) data;
		if (cacheData != null) {
			activity.updateUI(cacheData,0);
		}
		activity.dismissHudWaiting();
	}
}
