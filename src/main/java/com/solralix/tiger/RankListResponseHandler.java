/*
 * Handles a rank list request for one tab and type. The body is parsed with getHomeList, a
 * non-null result on tab 0 is cached together with its type, the result is always passed to
 * showRanks, and onRequestFinished runs after both outcomes.
 */
package com.solralix.tiger;

import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.HomeList;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

final class RankListResponseHandler extends BaseJsonHttpResponseHandler {
	
	final TheRankListActivity activity;
	
	final int tab;

	final int type;

	RankListResponseHandler(TheRankListActivity activity, int tab, int type) {
		this.activity = activity;
		this.tab = tab;
		this.type = type;
	}

	@Override
	public final void onFailure(int statusCode, Header[] headers,
			Throwable throwable, String rawJsonData,
			Object errorResponse) {
		TheRankListActivity.onRequestFinished(activity);
	}

	@Override
	public final void onSuccess(int statusCode,
			Header[] headers, String rawJsonResponse,
			Object response) {
		BeibeiBase bb = (BeibeiBase) response;
		// Only tab 0 results are saved, and type is passed along with them; other tabs are shown
		// but not cached.
		if (tab == 0 && bb != null) {
			TheRankListActivity.saveToCache(activity, bb, type);
		}
		// showRanks is called even when bb is null, which happens when parsing produced no result.
		TheRankListActivity.showRanks(activity, bb, tab, type);
		TheRankListActivity.onRequestFinished(activity);
	}

	@Override
	protected final Object parseResponse(String rawJsonData,
			boolean isFailure) throws Throwable {
		return isFailure ? null : HomeList.getHomeList(rawJsonData);
	}

}
