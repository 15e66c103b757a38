/*
 * Cache-read callback for the likes list. Any cached data is shown first as page 0, and then
 * reload always runs, so cached content appears at once and fresh data follows; a cache failure
 * only reloads.
 */
package com.solralix.tiger;

import com.solralix.tiger.objectcache.GetCallback;
import com.solralix.tiger.entity.BeibeiBase;

final class CommentTrendsLikeCallback implements GetCallback {

	final CommentTrendsLikeActivity activity;
	CommentTrendsLikeCallback(CommentTrendsLikeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure( Exception e) {
		CommentTrendsLikeActivity.reload(activity);
	}

	@Override
	public void onSuccess(Object data) {
		BeibeiBase cacheData = (BeibeiBase) data;
		// A null cache entry skips display but still reloads.
		if (cacheData != null) {
			CommentTrendsLikeActivity.showLikes(activity, cacheData, 0);
		}
		CommentTrendsLikeActivity.reload(activity);
	}
}
