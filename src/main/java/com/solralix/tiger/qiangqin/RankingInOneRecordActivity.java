/*
 * Shows the ranked rows of one record, chosen by the tid extra (0 when absent), paged 20 at a time
 * from the record detail endpoint. Pull-to-refresh resets the offset to 0, and reaching the end or
 * tapping the footer asks for the next page. The full query URL, including tid, is the disk cache
 * key. A refresh shows the cached first page before the network reply, and a failed load-more
 * falls back to the cached page for its offset. The fields action and start are shared with the
 * callbacks, which read action when they run. Each bound page also sets the adapter's sort label
 * from its info.
 */
package com.solralix.tiger.qiangqin;

import android.app.Activity;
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
import com.solralix.tiger.HaremZhaoMuActivity;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.RootActivity;
import com.solralix.tiger.adapter.BrideTheftAdapter;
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

public class RankingInOneRecordActivity extends RootActivity implements
		OnClickListener, OnScrollListener, OnRefreshListener<ListView> {

	private TopBar bar;
	private View haremActiveHeader;// 后宫活动标题
	/**
	 * Page size sent as size and added to start for each load-more.
	 */
	public static final int ONECE_LOAD_SIZE = 20;
	/**
	 * Row offset sent as start: 0 after a refresh, then 20, 40, and so on.
	 */
	private int start = 0;
	/**
	 * Last values from onScroll, compared in onScrollStateChanged to see whether the list end is
	 * showing.
	 */
	private int firstVisibleItem;

	private int visibleItemCount;
	private int totalItemCount;

	/**
	 * Latest request; loadMore will not start another while it runs and is not cancelled.
	 */
	private RequestHandle requestHandle;
	
	enum Action { LOAD_MORE, REFRESH }
	Action action = Action.REFRESH;

	PullToRefreshListView pullToRefreshListView;

	private ListView listView;
	XListViewFooter xListViewFooter;

	private BrideTheftAdapter recordAdapter;
	
	private long tid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_ranking_in_one_record);
		
		// Read once here and sent with every request, so it is also part of each cache key.
		tid = getIntent().getLongExtra("tid", 0);

		setUpActionBar();
		setUpViews();

		fetchHaremZhaoMuData();
	}

	private void fetchHaremZhaoMuData() {
		RequestParams params = new RequestParams();
		params.put("uid", "" + SolraLixTigerApp.getInstance().getMuid());
		params.put("tid", tid + "");
		params.put("start", "" + start);
		params.put("size", "" + ONECE_LOAD_SIZE);

		// Because tid, start and size are all in the URL, each page of each record has its own
		// cache entry.
		String url = AsyncHttpClient.getUrlWithQueryString(false,
				ApiUrls.QQIN_GET_RECORD_DETAIL, params);

		// Only a refresh binds the cache first; under LOAD_MORE the cached rows and then the
		// network rows would both be appended.
		if (action == Action.REFRESH) {
			BeibeiBase<BrideTheftList> cache = getCache(url);
			this.bindData(cache);
		}

		requestHandle = ApiClient.getWithHandle(ApiUrls.QQIN_GET_RECORD_DETAIL, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						// The footer shows state 2 during a load-more and is set back to 0 in both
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

						// A reply that parses to null or lacks an attachment changes nothing in
						// the list and only shows a toast.
						BeibeiBase<BrideTheftList> base = BrideTheftList.getUserLists(response.toString());
						if (base != null && base.attachment != null) {
							bindData(base);
							// The page is bound for any status but cached only when statusCode is
							// not 800.
							if (statusCode != 800) {
								saveCache(url, base);
							}
						} else {
							AppUtils.showToast(RankingInOneRecordActivity.this, "无抢亲记录!", Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						// The cached page for this offset is appended if there is one. Without it,
						// start drops by 20, so a later loadMore asks for the same rows again.
						if (action == Action.LOAD_MORE) {
							xListViewFooter.setState(0);
							BeibeiBase<BrideTheftList> cache = getCache(url);
							bindData(cache);
							if (cache == null || cache.attachment == null)
								start -= ONECE_LOAD_SIZE;
						} else if (action == Action.REFRESH)
							pullToRefreshListView.onRefreshComplete();
					}
				});
	}

	/**
	 * Ignored while a request is running and not cancelled. Otherwise it switches to LOAD_MORE and
	 * moves the offset on by one page.
	 */
	final void loadMore() {
		if (requestHandle != null
				&& (!requestHandle.isFinished() && !requestHandle
						.isCancelled()))
			return;
		action = Action.LOAD_MORE;
		// The offset moves before the request; a failure with no cached page moves it back.
		start += ONECE_LOAD_SIZE;

		fetchHaremZhaoMuData();
	}

	private void setUpActionBar() {
		bar = new TopBar(this);
		bar.getTitleText().setText("抢亲排行榜");
		bar.getBackLayout().setVisibility(View.VISIBLE);
	}

	private void setUpViews() {
		haremActiveHeader = getLayoutInflater().inflate(
				R.layout.layout_harem_zhaohu_header, null);
		haremActiveHeader.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HaremTopActiveActivity.start(RankingInOneRecordActivity.this);
			}
		});

		pullToRefreshListView = (PullToRefreshListView) this
				.findViewById(R.id.ranking_in_one_record_list);
		listView = pullToRefreshListView.getRefreshableView();
		ArrayList<BrideTheft> records = new ArrayList<BrideTheft>();
		// The adapter starts empty; rows arrive only through bindData.
		recordAdapter = new BrideTheftAdapter(this, records);
		listView.setAdapter(recordAdapter);

		// The footer starts in state 1, and a tap on it runs loadMore like reaching the list end
		// does.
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
			}
		});
	}

	/**
	 * A missing page or attachment is ignored. Otherwise ranks replace the rows under REFRESH or
	 * are appended under LOAD_MORE. The sort label is then taken from that page's info, so the
	 * last bound page sets it.
	 */
	public void bindData(BeibeiBase<BrideTheftList> base) {
		if (base == null || base.attachment == null)
			return;
		if (action == Action.REFRESH) {
			recordAdapter.setRecords(base.attachment.ranks);
		} else if (action == Action.LOAD_MORE) {
			recordAdapter.appendRecords(base.attachment.ranks);
		}
		recordAdapter.setSortLabel(base.attachment.info);
	}

	public void saveCache(String absoluteUrl, BeibeiBase<BrideTheftList> base) {
		if (TextUtils.isEmpty(absoluteUrl) || base == null)
			return;
		SolraLixTigerApp.diskCache.put(absoluteUrl, base);
	}

	public BeibeiBase<BrideTheftList> getCache(String absoluteUrl) {
		// An empty URL yields null, which bindData skips.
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
		// Only a running load-more is cancelled and its footer reset. A running refresh is left
		// alone while the new request starts from offset 0.
		if (action == Action.LOAD_MORE && requestHandle != null
				&& !requestHandle.isFinished() && !requestHandle.isCancelled()) {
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
			// For example, first=10, visible=11 and total=21 gives 21>=21 and calls loadMore; the
			// total includes the footer.
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				loadMore();
			}
		}
	}
	
	public static void loadActivity(Activity activity){
		if (activity != null) {
			activity.startActivity(new Intent(activity, HaremZhaoMuActivity.class));
		}
	}
}
