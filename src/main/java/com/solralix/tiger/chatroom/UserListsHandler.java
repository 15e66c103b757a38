/*
 * Handles the big-shot list response for HaremDaKaActivity and keeps its footer and
 * pull-to-refresh state in step with the activity's action. On success it parses UserLists, adds a
 * tip row for list types 1 and 2, binds the bigshot list and caches the result. On failure it
 * binds the cached list when getStart() is not 0.
 */
package com.solralix.tiger.chatroom;

import android.view.View;
import android.widget.Toast;

import com.solralix.tiger.chatroom.entity.DaKaTip;
import com.solralix.tiger.chatroom.entity.UserLists;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.playgame.UniversalActivityBase;
import com.solralix.tiger.utils.AppUtils;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;
import com.solralix.ui.view.XListViewFooter;

final class UserListsHandler extends JsonHttpResponseHandler {

	final HaremDaKaActivity activity;
	final String cacheKey;
	final BeibeiBase cachedData;

	UserListsHandler(HaremDaKaActivity activity, String cacheKey,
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
		// At start 0 a failure binds nothing.
		if (activity.getStart() != 0) {
			if (cachedData != null && cachedData.attachment != null) {
				activity.bindData(((UserLists) cachedData.attachment).getBigshot());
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
		BeibeiBase base = UserLists.getUserLists(response.toString());
		// The count is shown only for non-empty lists of type 1 or 2, and it is taken before the
		// tip row is added: 3 big shots put 3 in the title but bind 4 rows.
		if (base != null && base.attachment != null
				&& ((UserLists) base.attachment).getBigshot() != null
				&& ((UserLists) base.attachment).getBigshot().size() > 0
				&& (activity.currentType == 2 || activity.currentType == 1)) {
			activity.topTip.setText("本宫大咖("
					+ ((UserLists) base.attachment).getBigshot().size()
					+ ")");
			DaKaTip tip = new DaKaTip();
			// Type 2 uses the manage tip text, and type 1 uses the normal one.
			if (activity.currentType == 2) {
				tip.setTip(((UserLists) base.attachment).getManage());
			} else if (activity.currentType == 1) {
				tip.setTip(((UserLists) base.attachment).getNormal());
			}

			((UserLists) base.attachment).getBigshot().add(tip);
		}
		if (base != null && base.attachment != null) {
			if (activity.currentType == 2) {

				// A tip row is added only to a non-empty list, so this branch is reached only when
				// the response had no big shots.
				if (((UserLists) base.attachment).getBigshot() == null
						|| ((UserLists) base.attachment).getBigshot().size() == 0) {

					activity.bar.getRightLayout().setVisibility(View.GONE);
					activity.bar.getBackLayout().setVisibility(View.VISIBLE);
				}
			}

			activity.bindData(((UserLists) base.attachment).getBigshot());
			// The cached object includes any tip row added above; statuses other than 800 are
			// saved.
			if (statusCode != 800)
				activity.saveCache(cacheKey, base);
		} else {
			AppUtils.showToast(activity, "获取大咖信息失败!", Toast.LENGTH_SHORT);
		}

	}

}
