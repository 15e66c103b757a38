/*
 * Shows a pull-to-refresh list of harems for one tag and loads it page by page. onCreate reads the
 * tag from the intent, builds the list with a footer, adapter and item click listener, then loads
 * this tag's disk cache entry. loadTags requests 20 items from a start offset. The static helpers
 * take the activity as an argument and bind pages, save the cache, reset loading state and open a
 * chosen harem.
 */
package com.solralix.tiger.chatroom;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.RootActivity;
import com.solralix.tiger.adapter.GongZhaoMuAdapter;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.chatroom.entity.ChatGroupBean;
import com.solralix.tiger.chatroom.entity.QunList;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.GongZhaoMu;
import com.solralix.ui.view.TopBar;
import com.solralix.ui.view.XListViewFooter;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class HaremTagsActivity extends RootActivity implements
		PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView> {

	private TopBar titleBar;

	PullToRefreshListView pullToRefreshListView;
	XListViewFooter xListViewFooter;

	GongZhaoMuAdapter adapter;
	/**
	 * Cleared before each load-more request and set again by finishLoading, so only one page
	 * request runs at a time.
	 */
	boolean canLoadMore = true;

	int tagTid;
	private String tagName;
	private ListView listView;

	// Builds the group bean used to open a harem from a list entry
	static ChatGroupBean toChatGroupBean(GongZhaoMu mu) {
		ChatGroupBean bean;
		// A null entry gives null; otherwise qid, uid as huid and nick as name are copied, and the
		// notice is empty.
		if (mu == null) {
			bean = null;
		} else {
			bean = new ChatGroupBean();
			bean.setQid(mu.getQid());
			bean.setHuid(mu.getUid());
			bean.setNotice("");
			bean.setName(mu.getNick());
		}
		return bean;
	}

	final void loadTags(int start) {
		RequestParams params = new RequestParams();
		// All values are sent as strings, and the page size is fixed at 20.
		params.put("uid", muid + "");
		params.put("tid", tagTid + "");
		params.put("start", String.valueOf(start));
		params.put("size", "20");
		ApiClient.getWithParams(ApiUrls.GET_QUN_BY_TAG, params, new HaremTagsPageHandler(this,
				start));

	}

	static void finishLoading(HaremTagsActivity activity) {
		activity.pullToRefreshListView.onRefreshComplete();
		activity.canLoadMore = true;
	}

	// Members go straight to the chat room, others to the harem's home page
	static void openHarem(HaremTagsActivity activity, ChatGroupBean bean) {
		if (bean.getIsMember() == 1) {
			ChatActivity.start(activity, bean);
		} else {
			ActivityHaremHome.start(activity, bean.getQid(), bean.getName());
		}
	}

	static void saveCache(HaremTagsActivity activity, BeibeiBase base) {
		// The key is getLocalClassName() followed by the tag id, the same key onCreate loads, so
		// each tag has its own cache entry.
		SolraLixTigerApp.diskCache.save(activity.getLocalClassName() + activity.tagTid,
				base, new HaremTagsErrorCallback(activity));
	}

	// A start of 0 replaces the list, any other start appends a page
	static void bindData(HaremTagsActivity activity, BeibeiBase base, int start) {
		if (base != null && base.attachment != null
				&& ((QunList) base.attachment).getTags() != null) {
			if (start == 0) {
				activity.adapter.setData(((QunList) base.attachment).getTags());
			} else {
				activity.adapter.appendData(((QunList) base.attachment).getTags());
			}
		}
		// The empty view is checked after binding, so it also appears when the response had no tag
		// list and the adapter was already empty.
		if (activity.adapter.getCount() == 0) {
			TextView view = new TextView(activity);
			view.setGravity(Gravity.CENTER);
			view.setText("此标签还无相关后宫，请选择其他标签!");
			activity.pullToRefreshListView.setEmptyView(view);
		}
		// The footer returns to normal after every bind, ending the loading state set by
		// onLastItemVisible.
		activity.xListViewFooter.setState(XListViewFooter.STATE_NORMAL);
	}

	static void reload(HaremTagsActivity activity) {
		activity.loadTags(0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_harem_top_active);

		// A missing tagtid extra falls back to tag 1.
		tagTid = getIntent().getIntExtra("tagtid", 1);
		tagName = getIntent().getStringExtra("tagname");
		titleBar = new TopBar(this);
		titleBar.getTitleText().setText("#" + tagName + "#");
		titleBar.getBackLayout().setVisibility(View.VISIBLE);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.harem_active_list);
		listView = pullToRefreshListView.getRefreshableView();
		xListViewFooter = new XListViewFooter(this);
		pullToRefreshListView.setOnRefreshListener((PullToRefreshBase.OnRefreshListener<ListView>) this);
		pullToRefreshListView.setOnLastItemVisibleListener((PullToRefreshBase.OnLastItemVisibleListener) this);

		// The footer is added before setAdapter, which older Android versions require.
		listView.addFooterView(xListViewFooter);

		adapter = new GongZhaoMuAdapter(this, new ArrayList<>(),
				SolraLixTigerApp.getInstance().getMuid());

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new HaremTagsItemClickListener(this));

		// Cached data, if any, goes to HaremTagsCallback; onCreate itself starts no network
		// request.
		SolraLixTigerApp.diskCache.load(getLocalClassName() + tagTid,
				BeibeiBase.class, QunList.getType(),
				new HaremTagsCallback(this));
	}

	@Override
	public void onLastItemVisible() {
		// The footer shows loading on every call, but a request is made only while canLoadMore is
		// true; with 20 items loaded, the next request is loadTags(20).
		xListViewFooter.setState(XListViewFooter.STATE_LOADING);
		if (canLoadMore) {
			canLoadMore = false;
			loadTags(adapter.getCount());
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull refresh always requests again from offset 0.
		loadTags(0);
	}

}
