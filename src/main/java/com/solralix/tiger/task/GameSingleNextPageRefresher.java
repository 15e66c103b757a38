/*
 * Drives paged loading of a game's ranking from ApiUrls.GET_GAC_RANK into a caller-owned list
 * bound to a SingleGoddessAdapter. Pulling down clears the list and requests offset 0. Pulling up
 * requests from the current size, 10 items at a time. GameSingleNextPageHandler appends each
 * response to items and notifies the adapter.
 */
package com.solralix.tiger.task;

import android.app.Activity;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.adapter.SingleGoddessAdapter;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.entity.GameSingleBean;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 分页加载GameSingleBean数据并刷新适配器
 */
public final class GameSingleNextPageRefresher implements PullToRefreshBase.OnRefreshListener2<ListView> {

	private Activity activity;
	List<GameSingleBean> items;
	PullToRefreshListView listView;
	SingleGoddessAdapter adapter;
	private long gameId;
	
	public GameSingleNextPageRefresher(Activity activity,
			List<GameSingleBean> items, 
			PullToRefreshListView listView,
			SingleGoddessAdapter adapter,
			long gameId) {
		this.activity = activity;
		this.items = items;
		this.listView = listView;
		this.adapter = adapter;
		this.gameId = gameId;
		this.listView.setOnRefreshListener(this);
	}

	@Override
	public final void onPullDownToRefresh() {
		// 刷新时清空并加载第一页
		items.clear();
		// The list is cleared before the request completes, so it stays empty if the request
		// fails.
		loadGameSingles(0);
	}
	
	/**
	 * The constructor makes no request, so the first page loads only through this call or a pull.
	 * start is an item offset; for example, it is 10 after one full page.
	 */
	public final void loadGameSingles(int start) {
		RequestParams mParams = new RequestParams();
		mParams.put("uid", String.valueOf(SolraLixTigerApp.getInstance().getMuid()));
		mParams.put("aid", String.valueOf(gameId));
		mParams.put("start",String.valueOf(start));
		mParams.put("size", "10");
		
		ApiClient.getWithParams(ApiUrls.GET_GAC_RANK, mParams, new GameSingleNextPageHandler(this));
	}

	@Override
	public final void onPullUpToRefresh() {
		// With 30 items loaded, the next request asks for start 30 and size 10.
		loadGameSingles(items.size());
	}

}
