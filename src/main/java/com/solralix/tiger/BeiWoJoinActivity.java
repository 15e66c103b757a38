/*
 * Shows the topics a user has joined in a pull-to-refresh list that pages twenty items at a time.
 * onCreate reads "from" and "uid" from the intent, picks one of two adapters over the same items
 * list by "from", and asks the disk cache for data stored under the class name plus uid. Pulling
 * down calls loadJoinedTopics(0) and reaching the last item requests the page that starts at
 * items.size(). The response and cache callbacks then use the static helpers at the end to append
 * topics, save the result, reset the loading state or reload.
 */
package com.solralix.tiger;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.adapter.BeiwoAdapter;
import com.solralix.tiger.adapter.MainTopicAdapter;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.entity.Attachment;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.MainTopic;
import com.solralix.ui.view.TopBar;
import com.solralix.ui.view.XListViewFooter;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class BeiWoJoinActivity extends RootActivity implements OnRefreshListener<ListView>, OnLastItemVisibleListener {

	private TopBar titleBar;
	PullToRefreshListView pullListView;
	private ListView listView;
	XListViewFooter footerView;
	long uid;
	ArrayList<MainTopic> items;
	BaseAdapter adapter;
	/**
	 * Stops a second load-more request while one is open: onLastItemVisible clears it and
	 * finishLoading sets it back.
	 */
	boolean canLoadMore = true;
	private int from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beiwo_join);
		
		from = getIntent().getIntExtra("from", 0);
		// Falls back to muid, inherited from RootActivity, when the intent carries no uid.
		uid = getIntent().getLongExtra("uid", muid);
		titleBar = new TopBar(this);
		titleBar.getTitleText().setText("我加入的");
		titleBar.getBackLayout().setVisibility(View.VISIBLE);
		titleBar.getRightText().setVisibility(View.GONE);

		footerView = new XListViewFooter(this);
		pullListView = (PullToRefreshListView) findViewById(R.id.beiwo_join_list);
		listView = pullListView.getRefreshableView();
		listView.addFooterView(footerView);
		pullListView.setOnRefreshListener((OnRefreshListener<ListView>) this);
		pullListView.setOnLastItemVisibleListener((OnLastItemVisibleListener) this);
		items = new ArrayList<MainTopic>();
		
		// Only from == 1 switches the title and uses MainTopicAdapter; any other value keeps
		// BeiwoAdapter, and both read the same items list that appendTopics fills.
		if (from == 1) {
			titleBar.getTitleText().setText("TA加入的");
			adapter = new MainTopicAdapter(this, items);
		} else {
			adapter = new BeiwoAdapter(this, items);
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new BeiWoJoinItemClickListener(this));
		// The cache key is the class name plus uid, the same key saveToCache writes, so each
		// user's list is cached on its own.
		SolraLixTigerApp.diskCache.load(BeiWoJoinActivity.this.getClass().getName() + uid, BeibeiBase.class, Attachment.getType(),
				new BeiWoJoinCallback2(this));
	}

	@Override
	public void onLastItemVisible() {
		if (canLoadMore) {
			canLoadMore = false;
			// The footer stays in state 2 while the request runs; finishLoading puts it back to
			// state 0.
			footerView.setState(2);
			// The offset is the count already shown, e.g. 40 loaded topics request start=40.
			loadJoinedTopics(items.size());
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		loadJoinedTopics(0);
	}

	final void loadJoinedTopics(final int offset) {
		RequestParams params = new RequestParams();
		params.put("uid", "" + uid);
		params.put("start", "" + offset);
		params.put("size", "20");
		// The page parameter is sent only when from is 0.
		if (from == 0) {
			params.put("page", "1");
		}
		ApiClient.getWithParams(ApiUrls.GET_MY_IN, params, new BeiWoJoinResponseHandler(BeiWoJoinActivity.this, offset));
	}

	// Helpers used by the request and cache callbacks.
	static void finishLoading(BeiWoJoinActivity activity) {
		// Used after both refresh and load more, so it reopens paging, ends the pull animation and
		// resets the footer together.
		activity.canLoadMore = true;
		activity.pullListView.onRefreshComplete();
		activity.footerView.setState(0);
	}

	static void saveToCache(BeiWoJoinActivity activity, BeibeiBase base) {
		SolraLixTigerApp.diskCache.save(activity.getClass().getName() + activity.uid, base, new BeiWoJoinCallback(activity));
	}

	static void appendTopics(BeiWoJoinActivity activity, BeibeiBase base) {
		// Appends only a non-empty list; a null base, attachment or list leaves items and the
		// adapter unchanged.
		if (base != null && base.attachment != null && ((Attachment) base.attachment).lists != null
				&& !((Attachment) base.attachment).lists.isEmpty()) {
			activity.items.addAll(((Attachment) base.attachment).lists);
			activity.adapter.notifyDataSetChanged();
		}
	}

	static void reload(BeiWoJoinActivity activity) {
		activity.loadJoinedTopics(0);
	}

}
