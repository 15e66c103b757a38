/*
 * Handles the HTTP response for the member list of a HaremDaKaActivity and keeps its list footer
 * and pull-to-refresh state in step with the activity's current action. onStart puts the footer
 * into loading for a load-more, and both onSuccess and onFailure set it back to normal or end the
 * refresh. A successful body is parsed into AllBigShotLists, bound to the activity and cached
 * under cacheKey. On failure, the cachedData given at construction is bound instead when
 * getStart() is not 0.
 */
package com.solralix.tiger.chatroom;

import com.solralix.tiger.chatroom.adapter.HaremDakaAdapter;
import com.solralix.tiger.chatroom.entity.AllBigShotLists;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.playgame.UniversalActivityBase;
import com.solralix.tiger.utils.AppUtils;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;
import com.solralix.ui.view.XListViewFooter;
import android.widget.Toast;

final class BigShotListHandler extends JsonHttpResponseHandler {

	final HaremDaKaActivity activity;
	final String cacheKey;
	/**
	 * Earlier cached result, read only by onFailure; may be null.
	 */
	final BeibeiBase cachedData;

	BigShotListHandler(HaremDaKaActivity activity, String cacheKey,
			BeibeiBase cachedData) {
		super();
		this.activity = activity;
		this.cacheKey = cacheKey;
		this.cachedData = cachedData;
	}

	@Override
	public final void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		if (activity.action == UniversalActivityBase.Action.LOAD_MORE) {
			activity.xListViewFooter.setState(XListViewFooter.STATE_NORMAL);
		} else if (activity.action == UniversalActivityBase.Action.REFRESH) {
			activity.pullToRefreshListView.onRefreshComplete();
		}
		// The cache fallback applies only when getStart() is non-zero, so a failure at start 0
		// binds nothing.
		if (activity.getStart() != 0) {
			if (cachedData != null && cachedData.attachment != null) {
				activity.bindData(((AllBigShotLists) cachedData.attachment)
						.getMembers());
			}
		}
	}

	@Override
	public final void onStart() {
		super.onStart();
		if (activity.action == UniversalActivityBase.Action.LOAD_MORE) {
			activity.xListViewFooter.setState(XListViewFooter.STATE_LOADING);
		}
	}

	@Override
	public final void onSuccess(int statusCode, Header[] headers,
			JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		activity.listView.setEmptyView(activity.emptyView);
		if (activity.action == UniversalActivityBase.Action.LOAD_MORE) {
			activity.xListViewFooter.setState(XListViewFooter.STATE_NORMAL);
		} else if (activity.action == UniversalActivityBase.Action.REFRESH) {
			activity.pullToRefreshListView.onRefreshComplete();
		}
		BeibeiBase base = AllBigShotLists.getUserLists(response.toString());
		if (base != null && base.attachment != null) {
			activity.bindData(((AllBigShotLists) base.attachment).getMembers());
			HaremDakaAdapter.noOp();
			// leftUids takes the bigshot list from the same response whose members were just
			// bound.
			activity.leftUids = ((AllBigShotLists) base.attachment).getBigshot();
			// Any status code other than 800 stores the parsed result under cacheKey.
			if (statusCode != 800)
				activity.saveCache(cacheKey, base);
		} else {
			AppUtils.showToast(activity, "获取大咖信息失败!", Toast.LENGTH_SHORT);
		}

	}

}
