/*
 * Shows score records in one of two modes, chosen by the "history" intent extra. The default mode
 * fills a scroll view with today's records, the rules, and the total and today's scores, and its
 * button opens this activity again in history mode. History mode shows a pull-to-refresh list that
 * loads 20 records per request. Both modes first load a cached BeibeiBase keyed by class name,
 * mode and user id. Network requests go through loadRecords, and the static helpers are called by
 * the callbacks and response handler that receive this activity.
 */
package com.solralix.tiger;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.adapter.JifenRecordAdapter;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.JifenList;
import com.solralix.ui.view.TopBar;
import com.solralix.ui.view.XListViewFooter;
import com.solralix.widget.MyListView;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class JifenDetailActivity extends RootActivity implements View.OnClickListener,
		PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView>{
	
	private TopBar titleBar;
	
	private ScrollView ruleScroll;
	
	LinearLayout todayLayout;
	
	MyListView historyList, ruleList;
	
	XListViewFooter footer;
	
	private Button historyButton;
	
	PullToRefreshListView historyPull;
	
	ArrayList<JifenList.JifenRecord> records;
	
	JifenRecordAdapter adapter;
	
	/**
	 * Cleared when onLastItemVisible starts a page request and set again by onLoadFinished, so
	 * only one page request is in flight at a time.
	 */
	boolean canLoadMore = true;
	
	boolean isHistory = false;
	
	TextView todayLabel, detailLabel;	
	
	/**
	 * historyPull is looked up in both modes, so the refresh-complete call works in either.
	 */
	static void onLoadFinished(JifenDetailActivity activity) {
		activity.canLoadMore = true;
		activity.historyPull.onRefreshComplete();
	}
	
	static void showResult(JifenDetailActivity activity, BeibeiBase base, int start) {
		if (base != null && base.attachment != null) {
			if (((JifenList) base.attachment).rules != null && !((JifenList) base.attachment).rules.isEmpty()
					&& !activity.isHistory) {
				ArrayList<JifenList.JifenRecord> rules = ((JifenList) base.attachment).rules;
				// Mark the first record of each new group so it gets top padding
				int group = 1;
				for (JifenList.JifenRecord record : rules) {
					if (record.group != group) {
						group++;
						record.isPadingTop = true;
					}
				}
				JifenRecordAdapter ruleAdapter = new JifenRecordAdapter(activity, rules, true);
				activity.ruleList.setAdapter(ruleAdapter);
			}
			if (((JifenList) base.attachment).sds != null && !((JifenList) base.attachment).sds.isEmpty()) {
				if (activity.isHistory) {
					// Offset 0 comes from a refresh or the first load, so it replaces the list;
					// other offsets append.
					if (start == 0) {
						activity.records.clear();
					}
					activity.records.addAll(((JifenList) base.attachment).sds);
					activity.adapter.notifyDataSetChanged();
				} else {
					// The today section becomes visible only when sds is non-empty.
					activity.todayLayout.setVisibility(View.VISIBLE);
					JifenRecordAdapter todayAdapter = new JifenRecordAdapter(activity,
							((JifenList) base.attachment).sds, false);
					activity.historyList.setAdapter(todayAdapter);
				}
			}
			// Both labels are null in history mode, because they are looked up only in the default
			// branch.
			if (activity.detailLabel != null) {
				activity.detailLabel.setText("" + ((JifenList) base.attachment).score);
			}
			if (activity.todayLabel != null) {
				activity.todayLabel.setText("今日积分为" + ((JifenList) base.attachment).tscore);
			}
		}
		// footer exists only in history mode; it is reset even when base is null.
		if (activity.isHistory) {
			activity.footer.setState(0);
		}
	}
	
	static void saveCache(JifenDetailActivity activity, BeibeiBase base, String suffix) {
		// The key matches the one loaded in onCreate only when suffix is the text of isHistory,
		// "true" or "false".
		SolraLixTigerApp.diskCache.save(activity.getClass().getSimpleName() + suffix + SolraLixTigerApp.getInstance().getMuid(),
				base, new JifenErrorCallback(activity));
	}
	
	static void reload(JifenDetailActivity activity) {
		activity.loadRecords(0);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jifen_detail_layout);
		isHistory = getIntent().getBooleanExtra("history", false);
		
		titleBar = new TopBar(this);
		titleBar.getBackLayout().setVisibility(View.VISIBLE);
		titleBar.getTitleText().setText(R.string.jifen_detail);
		historyPull = (PullToRefreshListView)findViewById(R.id.historyPull);
		ruleScroll = (ScrollView)findViewById(R.id.ruleScroll);
		if (isHistory) {
			historyPull.setVisibility(View.VISIBLE);
			ruleScroll.setVisibility(View.GONE);
			footer = new XListViewFooter(this);
			historyPull.getRefreshableView().addFooterView(footer);
			historyPull.setOnRefreshListener(this);
			historyPull.setOnLastItemVisibleListener(this);
			records = new ArrayList<>();
			adapter = new JifenRecordAdapter(this, records, false);
			historyPull.getRefreshableView().setAdapter(adapter);
		}
		else {
			ruleScroll.setVisibility(View.VISIBLE);
			historyPull.setVisibility(View.GONE);
			todayLayout = (LinearLayout)findViewById(R.id.todayLayout);
			historyList = (MyListView)findViewById(R.id.historyList);
			historyButton = (Button)findViewById(R.id.historyButton);
			ruleList = (MyListView)findViewById(R.id.ruleList);
			historyButton.setOnClickListener(this);
			todayLabel = (TextView)findViewById(R.id.today_lable);
			detailLabel = (TextView)findViewById(R.id.detailLable);
		}		
		Type type = new JifenActivityType(this).getType();
		JifenDetailCallback callback = new JifenDetailCallback(this);
		// For example, history mode with muid 42 gives "JifenDetailActivitytrue42", so each mode
		// and user has its own cache entry.
		String key = getClass().getSimpleName()+isHistory+SolraLixTigerApp.getInstance().getMuid();
		SolraLixTigerApp.diskCache.load(key, BeibeiBase.class, type, callback);
	}	
	@Override
	public void onClick(View v) {
		// Only historyButton registers this listener, so every click opens a new history-mode
		// instance.
		Intent detail = new Intent(this, JifenDetailActivity.class);
		detail.putExtra("history", true);
		startActivity(detail);
	}
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		loadRecords(0);
	}
	@Override
	public void onLastItemVisible() {
		// The footer switches to state 2 on every last-item event, even while a request is in
		// flight.
		footer.setState(2);
		if (canLoadMore) {
			canLoadMore = false;
			// The offset is the number of records already held; for example, after 20 records the
			// next request asks from start 20.
			loadRecords(records.size());
		}
	}
	
	final void loadRecords(int start){
		RequestParams params = new RequestParams();
		params.put("uid", String.valueOf(SolraLixTigerApp.getInstance().getMuid()));
		params.put("start", String.valueOf(start));
		params.put("size", "20");
		String api = ApiUrls.GET_SCORE_DETAIL;
		// History mode uses GET_TODAY_SCORES and the default mode uses GET_SCORE_DETAIL; the
		// handler gets start so showResult knows whether to replace or append.
		if (isHistory) {
			api = ApiUrls.GET_TODAY_SCORES;
		}
		ApiClient.getWithParams(api, params, new JifenDetailResponseHandler(this, start));
	}
}
