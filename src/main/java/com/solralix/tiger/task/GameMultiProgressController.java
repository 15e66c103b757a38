/*
 * Pages a multiplayer ranking for one activity into a pull-to-refresh list, ten rows per request,
 * from the GET_PAO_RANK endpoint. The items list, list view and adapter passed in are shared with
 * GameMultiProgressHandler, which appends each reply and notifies the adapter. Pulling down clears
 * the items and starts again at offset 0; pulling up continues from the number of rows already
 * held.
 */
package com.solralix.tiger.task;

import android.app.Activity;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.adapter.MultiplayerRankAdapter;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.entity.GameMultiBean;
import com.loopj.android.http.RequestParams;

import java.util.List;

public final class GameMultiProgressController implements PullToRefreshBase.OnRefreshListener2<ListView> {

	private Activity activity;
	List<GameMultiBean> items;
	PullToRefreshListView listView;
	MultiplayerRankAdapter adapter;

	private long activityId;
	private ProgressBar progressBar;

	public GameMultiProgressController(Activity activity, List<GameMultiBean> items, PullToRefreshListView listView, MultiplayerRankAdapter adapter, long activityId) {

		this.activity = activity;
		this.items = items;
		this.listView = listView;
		this.adapter = adapter;
		this.activityId = activityId;
		// Registers itself as the list's refresh listener, so pulls call onPullDownToRefresh() and onPullUpToRefresh().
		this.listView.setOnRefreshListener(this);
	}

	@Override
	public final void onPullDownToRefresh() {

		items.clear();
		loadPage(0);
	}

	public final void loadPage(int start) {

		RequestParams params = new RequestParams();

		// uid is the current user's id from the application singleton; aid, start and size are
		// also sent as strings.
		params.put("uid", String.valueOf(SolraLixTigerApp.getInstance().getMuid()));
		params.put("aid", String.valueOf(activityId));
		params.put("start", String.valueOf(start));
		params.put("size", "10");
		ApiClient.getWithParams(ApiUrls.GET_PAO_RANK, params, new GameMultiProgressHandler(this));
	}

	public final void setProgressBar(ProgressBar progressBar) {

		this.progressBar = progressBar;
	}

	@Override
	public final void onPullUpToRefresh() {

		// For example, with 30 rows held, the next request is start=30, size=10; after a pull-down
		// clears the items, paging restarts from 0.
		loadPage(items.size());
	}
}
