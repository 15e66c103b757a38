/*
 * Base screen for lists that refresh by pulling down from the top and can load further pages when
 * the user scrolls to the end. onCreate inflates a shared layout, sets up the top bar with the
 * back control shown and the right text hidden, and registers this activity as the pull view's
 * refresh listener, so subclasses must supply onRefresh as well as onClick and onLoadMore.
 * Subclasses call the final setters after super.onCreate, since each one uses the views created
 * there. Load more is opt-in: setLoadMoreEnabled attaches the footer and scroll listener, onScroll
 * records the visible window, and onScrollStateChanged calls onLoadMore once the end is reached.
 */
package com.solralix.tiger;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.ui.view.BasicLoadingView;
import com.solralix.ui.view.TopBar;
import com.solralix.ui.view.XListViewFooter;

public abstract class BaseOnlyPullListViewActivity extends RootActivity implements OnClickListener, OnScrollListener, OnRefreshListener<ListView> {

	protected TopBar titleBar;
	protected PullToRefreshListView pullListView;
	protected ListView listView;
	protected BasicLoadingView loadingView;
	protected XListViewFooter footerView;
	/**
	 * Latest window reported by onScroll, read by onScrollStateChanged to decide whether the end
	 * of the list is on screen.
	 */
	private int firstVisibleItem, visibleItemCount, totalItemCount;
	
	@Override
	public abstract void onClick(View v);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview_layout);
		titleBar = new TopBar(this);
		titleBar.getBackLayout().setVisibility(View.VISIBLE);
		titleBar.getRightText().setVisibility(View.GONE);

		pullListView = (PullToRefreshListView) findViewById(R.id.pullistview);
		loadingView = (BasicLoadingView) findViewById(R.id.loadLayout);
		// Only pulling from the top is enabled; paging at the bottom goes through the footer and
		// scroll listener instead.
		pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView = pullListView.getRefreshableView();
		// The footer is created here but is attached to the list only by setLoadMoreEnabled(true).
		footerView = new XListViewFooter(this);
		pullListView.setOnRefreshListener((OnRefreshListener<ListView>) this);

	}

	public final void showLeftButton() {
		titleBar.getBackLayout().setVisibility(View.VISIBLE);
	}

	public final void setDividerHeightDp(int height) {
		listView.setDividerHeight(AppUtils.dpToPx(height));
	}

	public final void setTitleText(String title) {
		if (title != null) {
			titleBar.getTitleText().setText(title);
		}
	}

	public final void setRightButtonVisible(boolean visible) {
		if (visible) {
			titleBar.getRightText().setVisibility(View.VISIBLE);
			// The right text shares this activity as its click listener, so the subclass onClick
			// receives it and must tell it apart by view.
			titleBar.getRightText().setOnClickListener(this);
		} else {
			titleBar.getRightText().setVisibility(View.GONE);
		}
	}

	public final void setShareTitle() {
		setRightButtonText(getResources().getString(R.string.share));
	}

	public final void setRightButtonText(String title) {
		if (title != null) {
			titleBar.getRightText().setText(title);
		}
	}

	/**
	 * The footer is added only when the list has no footer yet, so repeated calls with true add it
	 * once; false removes it and also drops the scroll listener, so onLoadMore stops firing.
	 */
	public final void setLoadMoreEnabled(boolean enabled) {
		if (enabled) {
			if (listView.getFooterViewsCount() == 0) {
				listView.addFooterView(footerView);
			}
			listView.setOnScrollListener(this);
		} else {
			if (listView.getFooterViewsCount() != 0) {
				listView.removeFooterView(footerView);
			}
			listView.setOnScrollListener(null);
		}
	}

	public final void removeDivider() {
		listView.setDivider(null);
	}
	
	public abstract void onLoadMore();
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;
		this.totalItemCount = totalItemCount;

	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires on idle or fling when the last visible position reaches the total, e.g. first 10
		// plus 10 visible against a total of 20; the adapter check keeps it quiet before the list
		// has data.
		if ((scrollState == OnScrollListener.SCROLL_STATE_IDLE || scrollState == OnScrollListener.SCROLL_STATE_FLING) && view.getAdapter() != null && firstVisibleItem + visibleItemCount >= totalItemCount) {
			onLoadMore();
		}
	}
	
}
