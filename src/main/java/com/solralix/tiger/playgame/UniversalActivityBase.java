/*
 * Base screen for paged pull-to-refresh lists: subclasses implement fetchData and pass its results
 * to bindData. Pulling down resets the offset to 0, or asks calculatePreStart in load-previous
 * mode, and marks the action. Reaching the end of the list on scroll, or clicking the footer,
 * advances the offset and marks LOAD_MORE. bindData then replaces, appends or prepends according
 * to that action, so fetchData must read start and action as they were set before it was called.
 * Subclasses must assign adapter, headerView, title and type before super.onCreate runs
 * setUpActionBar and setUpViews.
 */
package com.solralix.tiger.playgame;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.RootActivity;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.ui.view.TopBar;
import com.solralix.ui.view.XListViewFooter;
import com.loopj.android.http.RequestHandle;

import java.lang.reflect.Type;
import java.util.List;

public abstract class UniversalActivityBase<T> extends RootActivity implements
		OnScrollListener, OnRefreshListener<ListView>{
	public enum Action {
		LOAD_MORE, REFRESH, LOAD_PRE
	};
	public Action action = Action.REFRESH;

	public TopBar bar;
	public ListView listView;
	public UniversalAdapterBase adapter;
	public XListViewFooter xListViewFooter;
	/**
	 * Offset for the next page request; 0 for a fresh load.
	 */
	private int start;
	public String title;
	private boolean isLoadPre;
	public View headerView;
	public static int ONECE_LOAD_SIZE = 20;
	private boolean disabledRefreshFromEnd;
	private int firstVisibleItem;
	private int visibleItemCount;
	private int totalItemCount;
	public RequestHandle requestHandle;

	public Type type;

	public PullToRefreshListView pullToRefreshListView;

	public UniversalActivityBase() {
		start = 0;
	}

	/**
	 * Does nothing when loading from the end is disabled, or when requestHandle shows a request
	 * still running. Normal mode moves start by 20, so it goes 0, then 20, then 40; load-previous
	 * mode takes the offset from calculateNextStart.
	 */
	final void loadMore() {
		if (disabledRefreshFromEnd) {
			return;
		}
		if (requestHandle == null || requestHandle.isFinished() || requestHandle.isCancelled()) {
			action = Action.LOAD_MORE;
			if (isLoadPre) {
				start = calculateNextStart();
				fetchData();
			} else {
				start = start + 20;
				fetchData();
			}
		}
	}

	public void bindData(List list) {
		if (action == Action.REFRESH) {
			adapter.setData(list);
		} else if (action == Action.LOAD_MORE) {
			adapter.addData(list);		
		}else if(action == Action.LOAD_PRE) {
			adapter.addDataToTop(list);
		}
	}

	/**
	 * Choosing LOAD_PRE switches later pulls and end loads to the calculate methods; no shown code
	 * switches this back.
	 */
	protected void setAction(Action action) {
		if (action == Action.LOAD_PRE) {
			isLoadPre = true;
		}
		this.action = action;
	}

	protected void setStart(int start) {
		this.start = start;
	}

	public int getStart() {
		return start;
	}

	public void disabledPullFromEnd() {
		disabledRefreshFromEnd = true;
		xListViewFooter.setVisibility(View.GONE);
	}

	public abstract void fetchData();

	/**
	 * These defaults return 0; subclasses that use load-previous mode override them.
	 */
	public int calculateNextStart() {
		return 0;
	}

	public int calculatePreStart() {
		return 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_universal_base);
		setUpActionBar();
		setUpViews();
	}

	/**
	 * An empty key gives null without touching the disk cache; type is passed with
	 * BeibeiBase.class for reading the stored data.
	 */
	public BeibeiBase<T> getCache(String cacheKey){
		return TextUtils.isEmpty(cacheKey)?null:SolraLixTigerApp.diskCache.get(cacheKey, BeibeiBase.class, type);
	}
	
	public void saveCache(String cacheKey,BeibeiBase<T> base){
		if(!TextUtils.isEmpty(cacheKey) && base!= null){
			SolraLixTigerApp.diskCache.put(cacheKey, base);
		}
	}
	
	public void setUpActionBar() {
		bar = new TopBar(this);
		bar.getBackLayout().setVisibility(View.VISIBLE);
		bar.getTitleText().setText(title);
	}

	public void setUpViews() {
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.list);
		
		listView = pullToRefreshListView.getRefreshableView();

		if (headerView != null) {
			listView.addHeaderView(headerView);
		}
		// adapter must already be assigned at this point, since it is attached here during
		// onCreate.
		listView.setAdapter(adapter);
		xListViewFooter = new XListViewFooter(this);
		xListViewFooter.setState(1);
		listView.addFooterView(xListViewFooter);
		xListViewFooter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		pullToRefreshListView.setOnRefreshListener(this);
		pullToRefreshListView.setOnScrollListener(this);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (isLoadPre) {
			action = Action.LOAD_PRE;
			start = calculatePreStart();
			fetchData();
		} else {
			action = Action.REFRESH;
			start = 0;
			fetchData();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Stored for onScrollStateChanged, which receives no positions of its own.
		this.firstVisibleItem = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;
		this.totalItemCount = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				|| scrollState == OnScrollListener.SCROLL_STATE_FLING) {
			// Loads more once the last visible position reaches the total; for example, 15 first
			// plus 6 visible against a total of 21 triggers it. Header and footer rows count in
			// these numbers.
			if (view.getAdapter() != null
					&& firstVisibleItem + visibleItemCount >= totalItemCount) {
				loadMore();
			}
		}

	}
}
