/*
 * Shows the user's blocked accounts in a pull-to-refresh list and lets the user pick entries to
 * unblock. Entries are fetched from the server twenty at a time, using the current list size as
 * the start offset. The package's listener, adapter, response-handler and callback classes read
 * and write the fields here directly. blacklist is the adapter's backing list, so handlers change
 * it in place and then notify the adapter. canLoadMore stops a second page request until the
 * handler for the previous one resets it.
 */
package com.solralix.tiger.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.RootActivity;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.task.BlackListTask;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.AsyncUtils;
import com.solralix.ui.view.TopBar;
import com.solralix.ui.view.XListViewFooter;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class BlackListActivity extends RootActivity implements PullToRefreshBase.OnLastItemVisibleListener,PullToRefreshBase.OnRefreshListener<ListView>{
	
	XListViewFooter footerView;
	PullToRefreshListView pullListView;
	ListView listView;
	BlackListAdapter adapter;
	TopBar titleBar;
	BlackListTask removeTask;

	/**
	 * The adapter holds this same list object, so assigning a new list here would leave the
	 * adapter showing the old one.
	 */
	ArrayList<BlackListItem>blacklist = new ArrayList<BlackListActivity.BlackListItem>();
	/**
	 * Holds items ticked in edit mode or chosen from the long-press menu. The removal task
	 * receives this list, and removeCallback later drops these items from blacklist.
	 */
	ArrayList<BlackListItem>selectedItems = new ArrayList<BlackListActivity.BlackListItem>();

	boolean editMode = false;
	boolean canLoadMore = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huitie_activity);
		titleBar = new TopBar(this);
		titleBar.getBackLayout().setVisibility(View.VISIBLE);
		titleBar.getTitleText().setText("黑名单");
		titleBar.getRightText().setVisibility(View.VISIBLE);
		titleBar.getRightText().setText("解除");
		titleBar.getRightText().setOnClickListener(new ActionClickListener(this));

		footerView = new XListViewFooter(this);
		pullListView = (PullToRefreshListView)findViewById(R.id.friendsList);

		listView = pullListView.getRefreshableView();
		pullListView.setOnRefreshListener(this);
		pullListView.setOnLastItemVisibleListener(this);
		listView.addFooterView(footerView);

		adapter = new BlackListAdapter(blacklist, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemClickListener(this));
		listView.setOnItemLongClickListener(new ItemLongClickListener(this));

		loadBlacklist(0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels list requests tagged with this activity and the removal task, if one was
		// started.
		ApiClient.cancelRequests(this);
		AsyncUtils.cancelTasks(removeTask);
	}

	private void loadBlacklist(int skip){
		RequestParams requestParams = new RequestParams();
		requestParams.put("uid", SolraLixTigerApp.getInstance().getMuid()+"");
		requestParams.put("token", SolraLixTigerApp.getInstance().getToken()+"");
		// start is an item offset, not a page number. onLastItemVisible passes blacklist.size(),
		// for example 20 after one full page, and refreshes pass 0.
		requestParams.put("start", skip+"");
		requestParams.put("size", "20");
		ApiClient.getWithParams(ApiUrls.GET_BLACK_LIST, requestParams, new BlacklistResponseHandler(this, skip));
	}

	AppUtils.IntCallback removeCallback= new BlacklistRemoveCallback(this);

	@Override
	public void onLastItemVisible() {
		if(canLoadMore){
			// Cleared before the request so that repeated end-of-list events send only one
			// request. The response handler sets it back on both success and failure.
			canLoadMore = false;
			loadBlacklist(blacklist.size());
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		loadBlacklist(0);
	}

	public final class BlackListItem{
		public long userId;
		String avatar;
		String name;
		long blockTime;
		public boolean selected;
	}
}
