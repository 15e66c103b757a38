/*
 * Inflates a shared list layout, hides its title bar and lets the list refresh only from the top,
 * so a pull calls the subclass's onRefresh. Paging stays off until enableLoadMore adds the footer
 * and installs the scroll listener. After that, onScroll records the visible window, and
 * onScrollStateChanged compares it with the item count to decide when loadMore runs.
 */
package com.solralix.tiger.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.R;
import com.solralix.ui.view.BasicLoadingView;
import com.solralix.ui.view.XListViewFooter;

/**
 * Fragment twin of BaseOnlyPullListViewActivity: a pull-from-top list whose end, once
 * enableLoadMore has been called, asks the subclass for the next page.
 */
public abstract class AbstractOnlyPullListViewFragment extends Fragment implements
		OnScrollListener, OnRefreshListener<ListView> {

	protected PullToRefreshListView pullToRefresh;
	protected ListView listView;
	protected BasicLoadingView loadingView;
	protected XListViewFooter footerView;
	private int firstVisibleItem, visibleItemCount, totalItemCount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.activity_listview_layout, container, false);
		// the screen that holds the fragment has the title bar
		root.findViewById(R.id.barlayout).setVisibility(View.GONE);
		pullToRefresh = (PullToRefreshListView) root.findViewById(R.id.pullistview);
		loadingView = (BasicLoadingView) root.findViewById(R.id.loadLayout);
		pullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// The cast works because this class declares OnRefreshListener; onRefresh itself is left
		// to the subclass.
		pullToRefresh.setOnRefreshListener((OnRefreshListener<ListView>) this);
		listView = pullToRefresh.getRefreshableView();
		footerView = new XListViewFooter(getActivity());
		return root;
	}

	/** Adds the load-more footer and pages when the list is scrolled to its end. */
	public final void enableLoadMore() {
		// Needs onCreateView to have run, because listView is set there; the count check keeps
		// repeated calls from adding a second footer.
		if (listView.getFooterViewsCount() == 0) {
			listView.addFooterView(footerView);
		}
		listView.setOnScrollListener(this);
	}

	public abstract void loadMore();

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;
		this.totalItemCount = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires at the start of a fling and again when scrolling stops, so loadMore can run twice
		// for one scroll and must tolerate repeats. Example: first 10, visible 5, total 15 gives
		// 15 >= 15 and a load; the counts include header and footer rows.
		if ((scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING)
				&& view.getAdapter() != null
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			loadMore();
		}
	}
}
