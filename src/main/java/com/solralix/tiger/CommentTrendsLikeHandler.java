/*
 * Handles the network response for one page of likes. parseResponse turns the JSON into a
 * CommentTrendsLike object, but only for successful responses. onSuccess caches page 0, passes the
 * data and its page number to showLikes, and ends the loading state. onFailure ends loading only
 * while the activity is not destroyed.
 */
package com.solralix.tiger;

import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.CommentTrendsLike;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

final class CommentTrendsLikeHandler extends BaseJsonHttpResponseHandler<Object> {

	final int page;
	final CommentTrendsLikeActivity activity;
	CommentTrendsLikeHandler(CommentTrendsLikeActivity activity, int page){
		this.activity = activity;
		this.page = page;
	}

	@Override
	public void onFailure(int arg0, Header[] arg1, Throwable arg2,
			String arg3, Object arg4) {
		if (!activity.isDestory()) {
			CommentTrendsLikeActivity.onLoadFinished(activity);
		}
	}

	@Override
	public void onSuccess(int arg0, Header[] arg1, String arg2, Object arg3) {

		BeibeiBase data = (BeibeiBase) arg3;
		// Only the first page is cached, and that is what CommentTrendsLikeCallback shows at
		// startup.
		if (page == 0 && data != null) {
			CommentTrendsLikeActivity.saveToCache(activity, data);
		}
		// data can be null here when parsing returned nothing.
		CommentTrendsLikeActivity.showLikes(activity, data, page);
		CommentTrendsLikeActivity.onLoadFinished(activity);
	}

	@Override
	protected Object parseResponse(String rawJsonData, boolean isFailure)
			throws Throwable {
		if (!isFailure) {
			return CommentTrendsLike.getCommentTrendsLike(rawJsonData);
		}
		return null;
	}

}
