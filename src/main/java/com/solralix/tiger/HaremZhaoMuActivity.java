/*
 * Shows a paged list of recruiting groups below a header holding a first-entry text and a tag
 * grid, twenty groups per request. onCreate builds the header, list and footer and calls loadData.
 * A pull restarts at offset zero in REFRESH mode, and reaching the list end in a scroll calls
 * loadMore, which moves to nextOffset in LOAD_MORE mode. On a refresh, loadData shows any
 * disk-cached page for the request URL first, and on the first load only it also fills or hides
 * the tag grid from that cached page. The loadMode field decides whether showGroups replaces or
 * appends rows and what onLoadFinished resets.
 */
package com.solralix.tiger;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.adapter.GongZhaoMuAdapter;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.chatroom.ActivityHaremHome;
import com.solralix.tiger.chatroom.ChatActivity;
import com.solralix.tiger.chatroom.adapter.HaremTagAdapter;
import com.solralix.tiger.chatroom.entity.ChatGroupBean;
import com.solralix.tiger.chatroom.entity.HaremTag;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.GongZhaoMu;
import com.solralix.tiger.entity.GongZhaoMuAttachment;
import com.solralix.ui.view.TopBar;
import com.solralix.ui.view.XListViewFooter;
import com.solralix.widget.MyGridView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class HaremZhaoMuActivity extends RootActivity implements View.OnClickListener, AbsListView.OnScrollListener, PullToRefreshBase.OnRefreshListener<ListView> {
	
	private GongZhaoMuAdapter groupAdapter;
	
	
	
	/**
	 * REFRESH replaces the group rows and ends the pull indicator; LOAD_MORE appends rows and
	 * drives the footer state.
	 */
	enum HaremZhaoMuLoadMode {
		LOAD_MORE, REFRESH
	}
	
	HaremZhaoMuLoadMode loadMode = HaremZhaoMuLoadMode.REFRESH;
	
	PullToRefreshListView refreshList;
	
	ListView listView;
	
	
	
	XListViewFooter footerView;
	
	/**
	 * 分页拉取的起始位置
	 */
	private int offset = 0;
	
	/**
	 * Start of the page after the last one that was shown
	 */
	private int nextOffset = 0;
	
	
	

	/**
	 * 第一个可见的item的位置
	 */
	private int firstVisibleItem;

	/**
	 * 当前屏幕显示的item个数
	 */
	private int visibleItemCount;

	/**
	 * 总共的item个数
	 */
	private int totalItemCount;
	
	/**
	 * Handle of the request in flight; loadMore starts a new one only when this is null, finished
	 * or cancelled.
	 */
	private RequestHandle requestHandle;

	private TopBar titleBar;
	
	/**
	 * Header row above the groups, holding the tag label, tag grid and first text.
	 */
	private View headerView;
	
	private TextView firstText;
	
	TextView tagLabel;
	
	MyGridView tagGrid;
	
	/**
	 * Cleared after the first REFRESH in loadData, so the tag header is built from the cache only
	 * once; later refreshes leave it as it was.
	 */
	private boolean firstLoad = true;
	
	HaremTagAdapter tagAdapter;
	
	
	/**
	 * 由招募数据生成进入后宫所需的群信息
	 */
	static ChatGroupBean toChatGroupBean(GongZhaoMu zhaoMu) {
		ChatGroupBean bean;
		// Null input gives a null bean instead of reading fields from it.
		if (zhaoMu == null) {
			bean = null;
		} else {
			bean = new ChatGroupBean();
			bean.setQid(zhaoMu.getQid());
			bean.setHuid(zhaoMu.getUid());
			bean.setNotice("");
			bean.setName(zhaoMu.getNick());
		}
		return bean;
	}
	
	public static BeibeiBase<GongZhaoMuAttachment> parseGroups(String key) {
		// A null or empty key skips the cache and returns null, which showGroups ignores.
		if (TextUtils.isEmpty(key)) {
			return null;
		}
		return (BeibeiBase<GongZhaoMuAttachment>) SolraLixTigerApp.diskCache.get(key, BeibeiBase.class, GongZhaoMuAttachment.getType());
	}
	
	public static void start(Activity activity) {
		if(activity != null) {
			activity.startActivity(new Intent(activity, HaremZhaoMuActivity.class));
		}

	}

	final void loadMore() {
		if (requestHandle == null || requestHandle.isFinished() || requestHandle.isCancelled()) {
			loadMode = HaremZhaoMuLoadMode.LOAD_MORE;
			// The offset is set to the page after the last one shown, in steps of 20 to match the
			// "size" parameter: 0, 20, 40, and so on.
			offset = nextOffset;
			loadData();
		}
	}
	
	/**
	 * 已是成员则进入聊天，否则打开后宫主页
	 */
	static void openGroup(HaremZhaoMuActivity activity, ChatGroupBean bean) {
		// Only an isMember value of exactly 1 opens the chat; any other value opens the harem home
		// page by qid and name.
		if (bean.getIsMember() == 1) {
			ChatActivity.start(activity, bean);
		} else {
			ActivityHaremHome.start(activity, bean.getQid(), bean.getName());
		}
	}
	
	public static void cacheGroups(String key, BeibeiBase<GongZhaoMuAttachment> data) {
		// Null data or an empty key stores nothing, keeping any earlier cached page for that URL.
		if (TextUtils.isEmpty(key) || data == null) {
			return;
		}
		SolraLixTigerApp.diskCache.put(key, data);
	}
	private void loadData() {
		RequestParams params = new RequestParams();
		params.put("uid", SolraLixTigerApp.getInstance().getMuid() + "");
		params.put("start", offset + "");
		params.put("size", "20");
		// The key is the request URL with its query string, so each start offset is cached
		// separately, e.g. start=20 and size=20 for the second page.
		String key = AsyncHttpClient.getUrlWithQueryString(false,ApiUrls.GROUP_RECOMMEND, params);
		if (loadMode == HaremZhaoMuLoadMode.REFRESH) {
			BeibeiBase<GongZhaoMuAttachment> data = parseGroups(key);
			showGroups(data);
			if(firstLoad) {
				// The label and grid show only when the cached page has a non-empty tag list; a
				// cache miss on first open hides both.
				if(data != null && data.attachment != null && data.attachment.getTags() != null && !data.attachment.getTags().isEmpty()) {
					tagLabel.setVisibility(View.VISIBLE);
					tagGrid.setVisibility(View.VISIBLE);
					tagAdapter.clear();
					// An extra tag marked isMore is added last, so 5 cached tags give the grid 6
					// items; it goes into the list returned by getTags itself.
					HaremTag tag = new HaremTag();
					tag.isMore = true;
					ArrayList<HaremTag> tags = data.attachment.getTags();
					tags.add(tag);
					tagAdapter.setTags(tags);
				}else {
					tagLabel.setVisibility(View.GONE);
					tagGrid.setVisibility(View.GONE);
				}
				firstLoad = false;
			}
		}
		// In this mode the footer shows loading until onLoadFinished sets it back to normal.
		if(loadMode == HaremZhaoMuLoadMode.LOAD_MORE) {
			footerView.setState(XListViewFooter.STATE_LOADING);
		}
		requestHandle = ApiClient.getWithHandle(ApiUrls.GROUP_RECOMMEND, params, new HaremZhaoMuResponseHandler(this, key));
	}
	
	/**
	 * 请求结束后恢复底部栏或结束下拉刷新
	 */
	static void onLoadFinished(HaremZhaoMuActivity activity) {
		if (activity.loadMode == HaremZhaoMuLoadMode.LOAD_MORE) {
			activity.footerView.setState(XListViewFooter.STATE_NORMAL);
		} else {
			activity.refreshList.onRefreshComplete();
		}
	}

	public final void showGroups(BeibeiBase<GongZhaoMuAttachment> data) {
		if (data != null && data.attachment != null) {
			// The first text is set from any non-null page, including appended LOAD_MORE pages.
			String firstGongzhuSid = data.attachment.getFirst();
			firstText.setText(firstGongzhuSid);
		}
		if (data != null && data.attachment != null) {
			// A page shown at offset 20 sets nextOffset to 40, so the next loadMore asks for
			// start=40.
			nextOffset = offset + 20;
			if (loadMode == HaremZhaoMuLoadMode.REFRESH) {
				groupAdapter.setData(data.attachment.getGroups());
			} else if (loadMode == HaremZhaoMuLoadMode.LOAD_MORE) {
				groupAdapter.appendData(data.attachment.getGroups());
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {


		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_harem_zhaomu);
		titleBar = new TopBar(this);
		titleBar.getTitleText().setText("后宫招募");
		titleBar.getBackLayout().setVisibility(View.VISIBLE);
		// Inflated without a parent; it is added with addHeaderView before setAdapter below, which
		// older Android releases require for ListView headers.
		headerView = getLayoutInflater().inflate(R.layout.layout_harem_zhaohu_header, null);
		tagLabel = (TextView) headerView.findViewById(R.id.tagLable);
		tagGrid = (MyGridView) headerView.findViewById(R.id.tagGrid);
		firstText = (TextView) headerView.findViewById(R.id.gongzhu_tv);
		tagAdapter = new HaremTagAdapter(this);
		tagGrid.setAdapter(tagAdapter);
		// Taps on tags and on the header itself get separate listeners, each given this activity.
		tagGrid.setOnItemClickListener(new HaremZhaoMuItemClickListener(this));
		headerView.setOnClickListener(new HaremZhaoMuTopClickListener(this));
		refreshList = (PullToRefreshListView)findViewById(R.id.hou_gong_list);
		listView = refreshList.getRefreshableView();
		// The header becomes a list row, so it counts in totalItemCount and in item-click
		// positions ahead of the group rows.
		listView.addHeaderView(headerView);
		groupAdapter = new GongZhaoMuAdapter(this, new ArrayList<>(),SolraLixTigerApp.getInstance().getMuid());
		listView.setAdapter(groupAdapter);
		footerView = new XListViewFooter(this);
		footerView.setState(XListViewFooter.STATE_READY);
		// The footer is also a list row and counts in totalItemCount for the end-of-list check.
		listView.addFooterView(footerView);
		footerView.setOnClickListener(new HaremZhaoMuClickListener(this));
		refreshList.setOnRefreshListener(HaremZhaoMuActivity.this);
		refreshList.setOnScrollListener(HaremZhaoMuActivity.this);
		listView.setOnItemClickListener(new HaremZhaoMuMemberClickListener(this));
		// The first load runs in REFRESH mode at offset 0 with firstLoad still true, so the tag
		// header is built here.
		loadData();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		loadMode = HaremZhaoMuLoadMode.REFRESH;
		// A pull always restarts at the first page; the tag grid is not rebuilt because firstLoad
		// is already false.
		offset = 0;
		loadData();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Only records positions; onScrollStateChanged uses them once scrolling idles or flings.
		this.firstVisibleItem = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;
		this.totalItemCount = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			if (view.getAdapter() == null) {
				break;
			}
			// True when the last row, header and footer included, is visible: first 10, visible
			// 12, total 22 gives 22 >= 22 and requests the next page.
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				loadMore();
			}
			break;

		}
	}
	
	
}
