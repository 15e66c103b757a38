/*
 * Holds the shared state that GameSingleHandler writes into: the items list, the list view, the
 * adapter, and a header view that the handler removes from the list after each request. Requests
 * go to GET_GAC_RANK with the activity id and a host uid, and each request gets a new handler.
 * setHostUid() must be called before loadPage() for the host uid to be sent; until then it is 0.
 */
package com.solralix.tiger.task;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.adapter.GameFansRankAdapter;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.entity.GameSingleBean;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * Drives a paged single-player fan ranking list, ten rows per request, through the pull-to-refresh
 * callbacks onPullDownToRefresh() and onPullUpToRefresh().
 */
public final class GameSingleController implements PullToRefreshBase.OnRefreshListener2<ListView> {

	private Activity activity;
	List<GameSingleBean> items;
	PullToRefreshListView listView;
	GameFansRankAdapter adapter;

	private View headerView;
	private long activityId;
	private long hostUid;

	public GameSingleController(Activity activity, List<GameSingleBean> items, PullToRefreshListView listView, GameFansRankAdapter adapter, long activityId) {

		this.activity = activity;
		this.items = items;
		this.listView = listView;
		this.adapter = adapter;
		this.activityId = activityId;
		// Registers itself as the list's refresh listener, so pulls call onPullDownToRefresh() and onPullUpToRefresh() from here on.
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
		// Sent as 0 unless setHostUid() ran first.
		params.put("huid", String.valueOf(hostUid));
		params.put("start", String.valueOf(start));
		params.put("size", "10");
		// Because the handler holds this controller, its reply lands in whichever items list is
		// current when it arrives.
		ApiClient.getWithParams(ApiUrls.GET_GAC_RANK, params, new GameSingleHandler(this));
	}

	public final void setHostUid(long hostUid) {
	
		this.hostUid = hostUid;
	}

	public final void setHeaderView(View headerView) {

		this.headerView = headerView;
	}

	@Override
	public final void onPullUpToRefresh() {

		// Continues after the rows already held; for example, 10 rows give start=10.
		loadPage(items.size());
	}

	/**
	 * Read by GameSingleHandler.onFinish(), which removes this view from the list; it is null if
	 * setHeaderView() was never called.
	 */
	public final View getHeaderView() {

		return headerView;
	}
}
