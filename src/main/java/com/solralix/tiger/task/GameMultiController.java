/*
 * Feeds a pull-to-refresh list with multiplayer ranking rows for one activity, ten rows per
 * request. Pulling down clears the shared items list and requests from offset 0. Pulling up
 * requests from the current item count, so pages are appended in order. Each request gets a new
 * GameMultiHandler, which appends the reply to the same items list and notifies the adapter.
 */
package com.solralix.tiger.task;

import android.app.Activity;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.adapter.MultiplayerScoreAdapter;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.entity.GameMultiBean;
import com.loopj.android.http.RequestParams;

import java.util.List;

public final class GameMultiController implements PullToRefreshBase.OnRefreshListener2<ListView> {

	private Activity activity;
	List<GameMultiBean> items;
	PullToRefreshListView listView;
	MultiplayerScoreAdapter adapter;

	private long activityId;

	public GameMultiController(Activity activity, List<GameMultiBean> items, PullToRefreshListView listView, MultiplayerScoreAdapter adapter, long activityId) {

		this.activity = activity;
		this.items = items;
		this.listView = listView;
		this.adapter = adapter;
		this.activityId = activityId;
		// From here on, the list's pull gestures call back into this object.
		this.listView.setOnRefreshListener(this);
	}

	@Override
	public final void onPullDownToRefresh() {

		items.clear();
		loadPage(0);
	}

	public final void loadPage(int start) {

		RequestParams params = new RequestParams();

		params.put("uid", String.valueOf(SolraLixTigerApp.getInstance().getMuid()));
		params.put("aid", String.valueOf(activityId));
		params.put("start", String.valueOf(start));
		params.put("size", "10");
		ApiClient.getWithParams(ApiUrls.GET_GAC_RANK, params, new GameMultiHandler(this));
	}

	@Override
	public final void onPullUpToRefresh() {

		// For example, with 20 rows loaded, the next request sends start=20 and size=10.
		loadPage(items.size());
	}
}
