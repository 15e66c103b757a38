/*
 * Shows a ranked list with three tabs, each bound to its own ranking URL, whose labels and sign
 * texts come from the rtag and role intent extras. Each request builds the full GET URL; on a
 * refresh any cached copy stored under that URL is shown at once, and the network request then
 * goes out with that URL handed to TopPopularResponseHandler. offset, nextOffset and loadMode are
 * shared state: a tab click or pull sets REFRESH with offset 0, reaching the end sets LOAD_MORE
 * with offset taken from nextOffset, and showResults moves nextOffset 20 past each page it shows.
 * loadMore starts only when the previous request has finished or been cancelled.
 */
package com.solralix.tiger;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.adapter.PopularBeibeiAdapter;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.BeibeiTopPopularAttachment;
import com.solralix.ui.view.TopBar;
import com.solralix.ui.view.XListViewFooter;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class BeibeiTopPopularActivity extends RootActivity implements OnClickListener, OnScrollListener, OnRefreshListener<ListView> {

	/**
	 * getUrlForRange maps TOP_AN_HOUR, TOP_ONE_WEEK and NEW_TOP_ONE_WEEK to URLs; Type has no case
	 * there, so it yields an empty URL and requestPage sends nothing.
	 */
	public static enum TimeRange {
		TOP_AN_HOUR, TOP_ONE_WEEK, Type, NEW_TOP_ONE_WEEK
	}

	/**
	 * showResults and onRequestFinished branch on LOAD_MORE and REFRESH.
	 */
	enum LoadMode {
		LOAD_MORE, Action, REFRESH
	}

	private Button tabAnHour;
	private Button tabOneWeek;
	private Button tabNewGuys;
	private TextView signTextView;
	PullToRefreshListView pullListView;
	ListView listView;
	XListViewFooter footerView;
	private int firstVisibleItem, visibleItemCount, totalItemCount;
	/**
	 * Start index sent with the next request; tab clicks and pulls reset it to 0.
	 */
	private int offset = 0;
	// Start of the page after the last one that was shown
	private int nextOffset = 0;
	private TopBar titleBar;
	private Button[] tabButtons;
	LoadMode loadMode = LoadMode.REFRESH;
	private TimeRange timeRange = TimeRange.TOP_AN_HOUR;
	private PopularBeibeiAdapter adapter;
	private RequestHandle requestHandle;
	private String rtag1, rtag2, rtag3, role1, role2, role3;

	/**
	 * Returns null for a null or empty URL without touching the cache; otherwise reads
	 * synchronously under the full request URL.
	 */
	public static BeibeiBase<BeibeiTopPopularAttachment> loadFromCache(String urlString) {
		if (TextUtils.isEmpty(urlString)) {
			return null;
		} else {
			return SolraLixTigerApp.diskCache.get(urlString, BeibeiBase.class, BeibeiTopPopularAttachment.getType());
		}
	}

	final void loadMore() {
		if (requestHandle == null || requestHandle.isFinished() || requestHandle.isCancelled()) {
			loadMode = LoadMode.LOAD_MORE;
			// The offset is set before the request to the page after the last one shown, so
			// starting from 0 the next page asks for start=20.
			offset = nextOffset;
			requestPage();
		}
	}

	/**
	 * The tag is the index in tabButtons, 0 to 2; the chosen tab gets the pressed background and
	 * white text, the others white and black, and a tag out of range leaves all of them
	 * unselected.
	 */
	private void highlightTab(int tag) {
		if (tabButtons != null && tabButtons.length != 0) {
			for (int i = 0; i < tabButtons.length; i++) {
				if (tag == i) {
					tabButtons[i].setBackgroundResource(R.drawable.the_friend_btn_bg_middle_pressed);
					tabButtons[i].setTextColor(Color.WHITE);
				} else {
					tabButtons[i].setBackgroundResource(R.color.white);
					tabButtons[i].setTextColor(Color.BLACK);
				}
			}
		}

	}

	/**
	 * Does nothing for a null activity; otherwise the caller's intent is pointed at this class, so
	 * the extras it carries reach onCreate.
	 */
	public static void start(Activity activity, Intent intent) {
		if (activity != null) {
			intent.setClass(activity, BeibeiTopPopularActivity.class);
			activity.startActivity(intent);
		}
	}

	/**
	 * Skipped when the URL is empty or the data is null.
	 */
	public static void cacheData(String urlAddress, BeibeiBase<BeibeiTopPopularAttachment> allBeibeis) {
		if (!TextUtils.isEmpty(urlAddress) && allBeibeis != null) {
			SolraLixTigerApp.diskCache.put(urlAddress, allBeibeis);
		}
	}

	private void requestPage() {
		// An empty URL leaves the footer and refresh state untouched and sends no request.
		if (!TextUtils.isEmpty(getUrlForRange())) {
			RequestParams params = new RequestParams();
			params.put("uid", "" + SolraLixTigerApp.getInstance().getMuid());
			params.put("start", "" + offset);
			params.put("size", "20");
			params.put("gender", "0");

			// The URL with its query string is the cache key, so a cached page is found only when
			// uid, start, size and gender all match, e.g. start=0 for the first page.
			String urlString = AsyncHttpClient.getUrlWithQueryString(false, getUrlForRange(), params);
			// Only a refresh shows cached data first, so the first page appears before the network
			// answers.
			if (loadMode == LoadMode.REFRESH) {
				showResults(loadFromCache(urlString));
			}

			if (loadMode == LoadMode.LOAD_MORE) {
				footerView.setState(2);
			}

			// The handle is kept so loadMore can tell whether this request is still running.
			requestHandle = ApiClient.getWithHandle(getUrlForRange(), params, new TopPopularResponseHandler(this, urlString));
		}

	}

	private String getUrlForRange() {
		String url = "";
		switch (timeRange) {
		case TOP_AN_HOUR:
			url = ApiUrls.ML_HOUR_RANK;
			break;
		case TOP_ONE_WEEK:
			url = ApiUrls.ML_WEEK_RANK;
			break;
		case NEW_TOP_ONE_WEEK:
			url = ApiUrls.ML_NEW_USER_WEEK_RANK;
			break;
		default:
			break;
		}

		return url;
	}

	// Called from the response handler once a request has ended.
	static void onRequestFinished(BeibeiTopPopularActivity activity) {
		// A load more only resets the footer; any other mode ends the pull animation.
		if (activity.loadMode == LoadMode.LOAD_MORE) {
			activity.footerView.setState(0);
		} else {
			activity.pullListView.onRefreshComplete();
		}
	}

	public final void showResults(BeibeiBase<BeibeiTopPopularAttachment> allBeibeis) {
		// Returns before nextOffset changes, so a missing or empty response does not move paging
		// forward.
		if (allBeibeis == null || allBeibeis.attachment == null || allBeibeis.attachment.getDatas() == null) {
			return;
		}

		PopularBeibeiAdapter.noOp();
		// E.g. a page shown at offset 20 sets nextOffset to 40; a cached and a network copy of the
		// same page both give the same value.
		nextOffset = offset + 20;
		// A refresh replaces the list and jumps to the top; a load more appends to what is already
		// shown.
		if (loadMode == LoadMode.REFRESH) {
			adapter.setBeibeis(allBeibeis.attachment.getDatas());
			listView.setSelection(0);
		} else if (loadMode == LoadMode.LOAD_MORE) {
			adapter.appendBeibeis(allBeibeis.attachment.getDatas());
		}
	}

	@Override
	public void onClick(View v) {
		// Each tab switches the range, resets offset to 0 and selects REFRESH; any other view
		// keeps the current state but still reaches requestPage.
		switch (v.getId()) {
		case R.id.top_an_hour_btn:
			highlightTab(0);
			signTextView.setText(role1);
			timeRange = TimeRange.TOP_AN_HOUR;
			offset = 0;
			loadMode = LoadMode.REFRESH;
			break;
		case R.id.top_one_week_btn:
			highlightTab(1);
			timeRange = TimeRange.TOP_ONE_WEEK;
			offset = 0;
			signTextView.setText(role2);
			loadMode = LoadMode.REFRESH;
			break;
		case R.id.top_new_guys_btn:
			highlightTab(2);
			timeRange = TimeRange.NEW_TOP_ONE_WEEK;
			offset = 0;
			signTextView.setText(role3);
			loadMode = LoadMode.REFRESH;
			break;
		default:
			break;
		}

		requestPage();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beibei_top_popular);

		rtag1 = getIntent().getStringExtra("rtag1");
		rtag2 = getIntent().getStringExtra("rtag2");
		rtag3 = getIntent().getStringExtra("rtag3");

		role1 = getIntent().getStringExtra("role1");
		role2 = getIntent().getStringExtra("role2");
		role3 = getIntent().getStringExtra("role3");

		titleBar = new TopBar(this);
		titleBar.getTitleText().setText("最受欢迎");
		titleBar.getBackLayout().setVisibility(View.VISIBLE);
		signTextView = (TextView) findViewById(R.id.top_increase_sign_tv);
		tabAnHour = (Button) findViewById(R.id.top_an_hour_btn);
		tabAnHour.setText(rtag1);
		tabAnHour.setOnClickListener(this);
		tabOneWeek = (Button) findViewById(R.id.top_one_week_btn);
		tabOneWeek.setText(rtag2);
		tabOneWeek.setOnClickListener(this);
		tabNewGuys = (Button) findViewById(R.id.top_new_guys_btn);
		tabNewGuys.setText(rtag3);
		tabNewGuys.setOnClickListener(this);
		tabButtons = new Button[] { tabAnHour, tabOneWeek, tabNewGuys };

		pullListView = (PullToRefreshListView) findViewById(R.id.beibei_list);
		listView = pullListView.getRefreshableView();
		adapter = new PopularBeibeiAdapter(this, new ArrayList<>());
		listView.setAdapter(adapter);
		footerView = new XListViewFooter(this);
		// The footer starts in state 1 until a load more sets it to 2.
		footerView.setState(1);
		listView.addFooterView(footerView);
		footerView.setOnClickListener(new TopPopularBackClickListener(this));
		pullListView.setOnRefreshListener((OnRefreshListener<ListView>) this);
		// Registered on the pull view, which passes the scroll events used by onScroll and
		// onScrollStateChanged.
		pullListView.setOnScrollListener((OnScrollListener) this);
		pullListView.setOnItemClickListener(new TopPopularItemClickListener(this));
		signTextView.setText(role1);
		// The first request uses the field defaults: TOP_AN_HOUR, offset 0 and REFRESH.
		requestPage();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		loadMode = LoadMode.REFRESH;
		// nextOffset is not reset here; showResults sets it to 20 once the first page arrives.
		offset = 0;
		requestPage();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;
		this.totalItemCount = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires on idle or fling once the last visible position reaches the total; loadMore then
		// skips it if a request is still running.
		if ((scrollState == OnScrollListener.SCROLL_STATE_IDLE || scrollState == OnScrollListener.SCROLL_STATE_FLING) && view.getAdapter() != null
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			loadMore();
		}
	}

}
