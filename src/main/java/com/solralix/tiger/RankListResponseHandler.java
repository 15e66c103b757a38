package com.solralix.tiger;

import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.HomeList;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

/**
 * Handles one rank tab's response. Tab 0 also fills VIP ranks.
 */
final class RankListResponseHandler extends BaseJsonHttpResponseHandler {
	
	final TheRankListActivity activity;
	
	final int tab;

	RankListResponseHandler(TheRankListActivity activity, int tab) {
		this.activity = activity;
		this.tab = tab;
	}

	@Override
	public final void onFailure(int paramInt, Header[] paramArrayOfHeader,
			Throwable paramThrowable, String paramString,
			Object paramE) {
		TheRankListActivity.onRequestFinished(activity);
	}

	@Override
	public final void onSuccess(int paramInt,
			Header[] paramArrayOfHeader, String paramString,
			Object paramObject) {
		BeibeiBase bb = (BeibeiBase) paramObject;
		if (tab == 0 && bb != null) {
			TheRankListActivity.saveToCache(activity, bb, activity.tabType);
		}
		// Runs even when bb is null, so applyRanks must accept null.
		TheRankListActivity.showRanks(activity, bb, tab);
		TheRankListActivity.onRequestFinished(activity);
	}

	@Override
	protected final Object parseResponse(String paramString,
			boolean paramBoolean) throws Throwable {
		// Nothing is parsed on failure.
		return paramBoolean ? null : HomeList.getHomeList(paramString);
	}

}
