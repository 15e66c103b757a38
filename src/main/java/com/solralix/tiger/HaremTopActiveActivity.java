/*
 * Shows a paged list of harem activity entries in a pull-to-refresh list, twenty per request.
 * onCreate wires the list, footer and listeners, then calls loadData. A pull resets offset to zero
 * in REFRESH mode, while reaching the list end in a scroll calls loadMore, which moves offset to
 * nextOffset in LOAD_MORE mode. When refreshing, loadData first shows any disk-cached page stored
 * under the same request URL, then sends the request with a handler given this activity and that
 * URL. The loadMode field, set before each request, decides whether showActives replaces or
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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.adapter.HaremAdapter;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.chatroom.ActivityHaremHome;
import com.solralix.tiger.chatroom.ChatActivity;
import com.solralix.tiger.chatroom.entity.ChatGroupBean;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.HaremActive;
import com.solralix.tiger.entity.HaremActiveAttachment;
import com.solralix.ui.view.TopBar;
import com.solralix.ui.view.XListViewFooter;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class HaremTopActiveActivity extends RootActivity implements View.OnClickListener, AbsListView.OnScrollListener, PullToRefreshBase.OnRefreshListener<ListView> {
	
	private HaremAdapter adapter;
	
	
	
	/**
	 * Chooses whether a loaded page replaces the rows (REFRESH) or is added after them
	 * (LOAD_MORE), and whether the footer or the pull indicator is reset when a request ends.
	 */
	enum HaremActiveLoadMode {
		LOAD_MORE, REFRESH
	}
	
	/**
	 * Starts as REFRESH, so the first loadData from onCreate reads the cache and fills the list
	 * from offset 0.
	 */
	HaremActiveLoadMode loadMode = HaremActiveLoadMode.REFRESH;
	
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
	 * or cancelled, so repeated scroll events do not send duplicate page requests.
	 */
	private RequestHandle requestHandle;

	private TopBar titleBar;
	
	/**
	 * 由后宫活跃数据生成进入后宫所需的群信息
	 */
	static ChatGroupBean toChatGroupBean(HaremActive active) {
		// Only qid, owner uid and nick are copied and notice is set to an empty string; isMember
		// is not set here.
		ChatGroupBean bean = new ChatGroupBean();
		bean.setQid(active.getQid());
		bean.setHuid(active.getUid());
		bean.setNotice("");
		bean.setName(active.getNick());
		return bean;
	}
	
	public static BeibeiBase<HaremActiveAttachment> parseActives(String key) {
		// A null or empty key skips the cache and returns null, which showActives treats as
		// nothing to show.
		if (TextUtils.isEmpty(key)) {
			return null;
		}
		// Entries are keyed by the full request URL built in loadData, so each start offset has
		// its own cached page.
		return (BeibeiBase<HaremActiveAttachment>) SolraLixTigerApp.diskCache.get(key, BeibeiBase.class, HaremActiveAttachment.getType());
	}
	
	public static void start(Activity activity) {
		if(activity != null) {
			activity.startActivity(new Intent(activity, HaremTopActiveActivity.class));
		}

	}

	final void loadMore() {
		if (requestHandle == null || requestHandle.isFinished() || requestHandle.isCancelled()) {
			loadMode = HaremActiveLoadMode.LOAD_MORE;
			// The offset is set before the request is sent, to the page after the last one shown,
			// in steps equal to the "size" parameter: 0, 20, 40, and so on.
			offset = nextOffset;
			loadData();
		}
	}
	
	/**
	 * 已是成员则进入聊天，否则打开后宫主页
	 */
	static void openGroup(HaremTopActiveActivity activity, ChatGroupBean bean) {
		// Only an isMember value of exactly 1 opens the chat; any other value, including 0, opens
		// the harem home page by qid and name.
		if (bean.getIsMember() == 1) {
			ChatActivity.start(activity, bean);
		} else {
			ActivityHaremHome.start(activity, bean.getQid(), bean.getName());
		}
	}
	
	public static void cacheActives(String key, BeibeiBase<HaremActiveAttachment> data) {
		// Nothing is stored for an empty key or null data, so a null result leaves any earlier
		// cached page in place.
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
		// The uid, start and size parameters end up in this URL, so a request at offset 40 gets a
		// key with start=40 and size=20; the same string goes to the response handler.
		String key = AsyncHttpClient.getUrlWithQueryString(false,ApiUrls.ACTIVE_RANK, params);
		if(loadMode == HaremActiveLoadMode.LOAD_MORE) {
			footerView.setState(XListViewFooter.STATE_LOADING);
		}
		// Only a refresh shows cached data first: after a pull, the cached first page replaces the
		// rows before the network answer, while later pages wait for the server.
		if (loadMode == HaremActiveLoadMode.REFRESH) {
			BeibeiBase<HaremActiveAttachment> data = parseActives(key);
			showActives(data);
		}
		requestHandle = ApiClient.getWithHandle(ApiUrls.ACTIVE_RANK,  params, new HaremTopResponseHandler(this, key));
	}
	
	/**
	 * 请求结束后恢复底部栏或结束下拉刷新
	 */
	static void onLoadFinished(HaremTopActiveActivity activity) {
		if (activity.loadMode == HaremActiveLoadMode.LOAD_MORE) {
			activity.footerView.setState(XListViewFooter.STATE_NORMAL);
		} else {
			activity.refreshList.onRefreshComplete();
		}
	}

	public final void showActives(BeibeiBase<HaremActiveAttachment> data) {
		// Null data or a missing attachment leaves the rows and nextOffset unchanged, so the next
		// loadMore asks for the same start again.
		if (data != null && data.attachment != null) {
			// Advances by the fixed size sent in loadData: a page shown at offset 40 sets
			// nextOffset to 60, whether or not it held 20 rows.
			nextOffset = offset + 20;
			if (loadMode == HaremActiveLoadMode.REFRESH) {
				adapter.setData(data.attachment.getDatas());
			} else if (loadMode == HaremActiveLoadMode.LOAD_MORE) {
				adapter.appendData(data.attachment.getDatas());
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
		setContentView(R.layout.activity_harem_top_active);
		titleBar = new TopBar(this);
		titleBar.getTitleText().setText("后宫活跃指数");
		titleBar.getBackLayout().setVisibility(View.VISIBLE);
		refreshList = (PullToRefreshListView)findViewById(R.id.harem_active_list);
		listView = refreshList.getRefreshableView();
		adapter = new HaremAdapter(this, new ArrayList<HaremActive>());
		listView.setAdapter(adapter);
		footerView = new XListViewFooter(this);
		footerView.setState(XListViewFooter.STATE_READY);
		// The footer is a list row, so it counts in the totalItemCount that onScroll records.
		listView.addFooterView(footerView);
		footerView.setOnClickListener(new HaremTopClickListener(this));
		refreshList.setOnRefreshListener(HaremTopActiveActivity.this);
		refreshList.setOnScrollListener(HaremTopActiveActivity.this);
		listView.setOnItemClickListener(new HaremTopItemClickListener(this));
		loadData();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull always restarts at the first page; nextOffset is recomputed once that page is
		// shown.
		loadMode = HaremActiveLoadMode.REFRESH;
		offset = 0;
		loadData();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Only records positions; onScrollStateChanged uses them to decide on loading.
		this.firstVisibleItem = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;
		this.totalItemCount = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
		// Touch scrolling is ignored; idle and fling fall through to the same end-of-list check.
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			if (view.getAdapter() == null) {
				break;
			}
			// True when the last row, footer included, is on screen: first 5, visible 8, total 13
			// gives 13 >= 13 and requests the next page.
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				loadMore();
			}
			break;

		}
	}
	
	
}
