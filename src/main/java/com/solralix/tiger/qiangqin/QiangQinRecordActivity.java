/*
 * Shows a paged list of records from the records endpoint: pull-to-refresh reloads from offset 0,
 * and reaching the list end or tapping the footer appends the next 20 rows. Each fetch builds the
 * full query URL and uses it as a disk cache key. A refresh shows the cached first page before the
 * network answer arrives, and a failed load-more falls back to the cached page for that offset.
 * The shared fields action and start decide which page is asked for and whether rows replace or
 * append. The callbacks read action when they run, not when the request starts. Tapping a row
 * opens RankingInOneRecordActivity with that row's tid.
 */
package com.solralix.tiger.qiangqin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.HaremTopActiveActivity;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.RootActivity;
import com.solralix.tiger.adapter.BrideTheftRecordAdapter;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.ui.view.TopBar;
import com.solralix.ui.view.XListViewFooter;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.ArrayList;

public class QiangQinRecordActivity extends RootActivity implements
		OnClickListener, OnScrollListener, OnRefreshListener<ListView> {

	private TopBar bar;
	private View haremActiveHeader;// 后宫活动标题
	/**
	 * Page size sent as size; start moves by this amount for each load-more.
	 */
	public static final int ONECE_LOAD_SIZE = 20;
	/**
	 * Row offset sent as start: 0 after a refresh, then 20, 40 and so on, so the third page asks
	 * for start=40.
	 */
	private int start = 0;
	/**
	 * Last values reported by onScroll, read by onScrollStateChanged to tell whether the list end
	 * is on screen.
	 */
	private int firstVisibleItem;

	private int visibleItemCount;
	private int totalItemCount;

	/**
	 * Latest request; loadMore uses it to avoid overlapping requests, and onRefresh cancels it.
	 */
	private RequestHandle requestHandle;
	
	/**
	 * Decides whether bound rows replace the list (REFRESH) or are added after it (LOAD_MORE).
	 */
	enum Action { LOAD_MORE, REFRESH }
	Action action = Action.REFRESH;

	PullToRefreshListView pullToRefreshListView;

	ListView listView;
	XListViewFooter xListViewFooter;

	BrideTheftRecordAdapter recordAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_qiangqin_record);

		setUpActionBar();
		setUpViews();

		fetchHaremZhaoMuData();
	}

	private void fetchHaremZhaoMuData() {
		RequestParams params = new RequestParams();
		params.put("uid", "" + SolraLixTigerApp.getInstance().getMuid());
		params.put("start", "" + start);
		params.put("size", "" + ONECE_LOAD_SIZE);

		// The key holds uid, start and size, so every page is cached separately; start=20 and
		// start=0 never share an entry.
		String url = AsyncHttpClient.getUrlWithQueryString(false,
				ApiUrls.QQIN_GET_RECORDS, params);

		// Only a refresh shows the cache first, because under LOAD_MORE bindData appends, so the
		// cached page and then the network page would both be added.
		if (action == Action.REFRESH) {
			BeibeiBase<BrideTheftList> cache = getCache(url);
			this.bindData(cache);
		}

		requestHandle = ApiClient.getWithHandle(ApiUrls.QQIN_GET_RECORDS, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						// The footer goes to state 2 while a page loads and back to 0 in both
						// callbacks.
						if (action == Action.LOAD_MORE)
							xListViewFooter.setState(2);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);

						if (action == Action.LOAD_MORE)
							xListViewFooter.setState(0);
						else if (action == Action.REFRESH)
							pullToRefreshListView.onRefreshComplete();

						// A reply that parses to null or has no attachment leaves the list
						// unchanged and only shows a toast.
						BeibeiBase<BrideTheftList> base = BrideTheftList.getUserLists(response.toString());
						if (base != null && base.attachment != null) {
							bindData(base);
							// A parsed page is bound for any status, but it is written to the
							// cache only when statusCode is not 800.
							if (statusCode != 800) {
								saveCache(url, base);
							}
						} else {
							AppUtils.showToast(QiangQinRecordActivity.this, "获取后宫招募信息失败，请重试", Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						// When there is no cached page for this offset, start moves back by 20 so
						// the next loadMore asks for the same rows. A cached page is appended
						// instead and the offset stays.
						if (action == Action.LOAD_MORE) {
							xListViewFooter.setState(0);
							BeibeiBase<BrideTheftList> cache = getCache(url);
							if (cache == null || cache.attachment == null)
								start -= ONECE_LOAD_SIZE;
							bindData(cache);
						} else if (action == Action.REFRESH)
							pullToRefreshListView.onRefreshComplete();
					}
				});
	}

	/**
	 * Returns at once while the last request is still running and not cancelled, so repeated
	 * scroll events and footer taps start only one page at a time.
	 */
	final void loadMore() {
		if (requestHandle != null
				&& (!requestHandle.isFinished() && !requestHandle
						.isCancelled()))
			return;
		action = Action.LOAD_MORE;
		// The offset moves before the request; a failure with no cached page moves it back, so a
		// retry asks for the same page.
		start += ONECE_LOAD_SIZE;

		fetchHaremZhaoMuData();
	}

	private void setUpActionBar() {
		bar = new TopBar(this);
		bar.getTitleText().setText("抢亲记录");
		bar.getBackLayout().setVisibility(View.VISIBLE);
	}

	private void setUpViews() {
		haremActiveHeader = getLayoutInflater().inflate(
				R.layout.layout_harem_zhaohu_header, null);
		haremActiveHeader.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HaremTopActiveActivity.start(QiangQinRecordActivity.this);
			}
		});

		pullToRefreshListView = (PullToRefreshListView) this
				.findViewById(R.id.record_list);
		listView = pullToRefreshListView.getRefreshableView();
		// The adapter starts empty, and bindData fills it.
		ArrayList<BrideTheft> records = new ArrayList<BrideTheft>();
		recordAdapter = new BrideTheftRecordAdapter(this, records);
		listView.setAdapter(recordAdapter);

		// The footer starts in state 1; a tap on it loads the next page like scrolling does.
		xListViewFooter = new XListViewFooter(this);
		xListViewFooter.setState(1);
		listView.addFooterView(xListViewFooter);
		xListViewFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});

		pullToRefreshListView.setOnRefreshListener((OnRefreshListener<ListView>) this);

		pullToRefreshListView.setOnScrollListener((OnScrollListener) this);
		
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position counts header views, which are subtracted to get the adapter index.
				BrideTheft record = (BrideTheft) recordAdapter.getItem(position - listView.getHeaderViewsCount());
				if (record != null) {
					Intent intent = new Intent(QiangQinRecordActivity.this, RankingInOneRecordActivity.class);
					intent.putExtra("tid", record.tid);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * A null page or one without an attachment is ignored, so a cache miss leaves the list
	 * untouched. Otherwise ranks replace the rows under REFRESH and are appended under LOAD_MORE.
	 */
	public void bindData(BeibeiBase<BrideTheftList> base) {
		if (base == null || base.attachment == null)
			return;
		if (action == Action.REFRESH) {
			recordAdapter.setThefts(base.attachment.ranks);
		} else if (action == Action.LOAD_MORE) {
			recordAdapter.addThefts(base.attachment.ranks);
		}
	}

	public void saveCache(String absoluteUrl, BeibeiBase<BrideTheftList> base) {
		if (TextUtils.isEmpty(absoluteUrl) || base == null)
			return;
		SolraLixTigerApp.diskCache.put(absoluteUrl, base);
	}

	public BeibeiBase<BrideTheftList> getCache(String absoluteUrl) {
		// An empty URL gives null, which bindData ignores.
		return TextUtils.isEmpty(absoluteUrl) ? null : SolraLixTigerApp.diskCache
				.get(absoluteUrl, BeibeiBase.class, BrideTheftList.getType());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Any unfinished request is cancelled, whatever its kind, before the offset goes back to
		// 0.
		if (requestHandle != null && !requestHandle.isFinished()) {
			requestHandle.cancel(true);
			xListViewFooter.setState(0);
		}
		action = Action.REFRESH;
		start = 0;
		fetchHaremZhaoMuData();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;
		this.totalItemCount = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if ((scrollState == OnScrollListener.SCROLL_STATE_FLING || scrollState == OnScrollListener.SCROLL_STATE_IDLE)
				&& view.getAdapter() != null) {
			// The end is reached when first plus visible is at least the total. For example,
			// first=15, visible=6 and total=21 gives 21>=21 and loads more; the total includes the
			// footer row.
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				loadMore();
			}
		}
	}
}
