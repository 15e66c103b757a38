/*
 * Shows a game's reward ranking with two tabs, vip as tabType 0 and coin as tabType 1. Each tab
 * has its own adapter and title. A tab is first filled from the disk cache. Further pages are
 * fetched from the API 25 rows at a time when the last row scrolls into view, and pulling to
 * refresh asks for the first page again. The static helpers let the response and cache callbacks
 * update the list, save to the cache, and re-arm paging.
 */
package com.solralix.tiger;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.adapter.GameRankAdapter;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.HomeList;
import com.solralix.ui.view.TopBar;
import com.solralix.ui.view.XListViewFooter;
import com.loopj.android.http.RequestParams;

public class TheRankListActivity extends RootActivity implements View.OnClickListener, PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView>{
	
	private ListView listView;
	private Button vipButton;
	private Button coinButton;
	private TextView tabLabel;
	PullToRefreshListView rankList;
	GameRankAdapter vipAdapter;
	GameRankAdapter coinAdapter;
	XListViewFooter footer;
	/**
	 * Acts as a gate: true means a page request may start. onLastItemVisible clears it, and
	 * onRequestFinished sets it again.
	 */
	boolean loading=true;
	int tabType=0;
	String vipTitle="一日内赏赐最多";
	String coinTitle="一日内抢赏最多";
	private TopBar titleBar;
	/**
	 * Used when the intent has no appid extra.
	 */
	int appId=18;
	private String openUrl="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_therank);
		appId=getIntent().getIntExtra("appid", 18);
		openUrl=getIntent().getStringExtra("openurl");

		footer=new XListViewFooter(this);

		titleBar=new TopBar(this);
		titleBar.getBackLayout().setVisibility(View.VISIBLE);

		titleBar.getTitleText().setVisibility(View.VISIBLE);
		titleBar.getRightText().setVisibility(View.GONE);
		titleBar.getTitleText().setText("赏赐榜");
		
		vipButton=(Button) findViewById(R.id.vipbtn);
		coinButton=(Button) findViewById(R.id.coinbtn);
		tabLabel=(TextView) findViewById(R.id.lable);
		vipButton.setOnClickListener(this);
		coinButton.setOnClickListener(this);
		
		rankList=(PullToRefreshListView) findViewById(R.id.rankList);
		rankList.setOnRefreshListener(this);
		rankList.setOnLastItemVisibleListener(this);
		
		listView=rankList.getRefreshableView();
		listView.addFooterView(footer);
		vipAdapter=new GameRankAdapter(this, appId, openUrl);
		coinAdapter=new GameRankAdapter(this, appId, openUrl);
		
		listView.setAdapter(vipAdapter);
        loadCachedRanks(0);
	}
	/**
	 * The footer is put into the same state 2 that is used while a page request runs. The cache
	 * key joins the local class name, type, appId and muid, for example type 0, appId 18 and muid
	 * 7 give TheRankListActivity0187. saveToCache builds the same key.
	 */
	private void loadCachedRanks(final int type){
    	footer.setState(2);
    	SolraLixTigerApp.diskCache.load(getLocalClassName()+type+appId+muid, BeibeiBase.class, HomeList.getType(), new RankListResultCallback(this, type));
    }
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.vipbtn:
			vipButton.setBackgroundResource(R.drawable.the_friend_btn_bg_middle_pressed);
			vipButton.setTextColor(getResources().getColor(R.color.white));
			coinButton.setBackgroundResource(R.color.white);
			coinButton.setTextColor(getResources().getColor(R.color.black));
			tabType=0;
			tabLabel.setText(vipTitle);
			listView.setAdapter(vipAdapter);
			// The cache is consulted only when the chosen tab's adapter is still empty. Switching
			// back to a filled tab just swaps the adapter in.
			if (vipAdapter.getCount()<=0) {
                loadCachedRanks(0);
			}

			break;
		case R.id.coinbtn:
			vipButton.setBackgroundResource(R.color.white);
			vipButton.setTextColor(getResources().getColor(R.color.black));
			coinButton.setBackgroundResource(R.drawable.the_friend_btn_bg_middle_pressed);
			coinButton.setTextColor(getResources().getColor(R.color.white));
			tabType=1;
			tabLabel.setText(coinTitle);
			listView.setAdapter(coinAdapter);
			if (coinAdapter.getCount()<=0) {
                loadCachedRanks(1);
			}

			break;

		default:
			break;
		}
	}
	
	/**
	 * start is the row offset. The response handler captures start and the current tabType, so a
	 * reply still goes to the tab that asked for it even if the user switches tabs in between.
	 */
	final void requestRanks(int start){
		RequestParams params = new RequestParams();
		String url = ApiUrls.VIP_RANK_URL;

		params.put("uid", "" + muid);
		params.put("appid", "" + appId);
		params.put("start", String.valueOf(start));
		params.put("size", "25");

		if (tabType == 1) {
			url = ApiUrls.GET_GIFT_RANK;
		}

		ApiClient.getWithParams(url, params, new RankListResponseHandler(this, start, tabType));
		
	}

	// called when a request has ended: allow loading more and reset the list state
	static void onRequestFinished(TheRankListActivity activity) {
		activity.loading=true;
		activity.rankList.onRefreshComplete();
		activity.footer.setState(0);
	}

	/**
	 * Uses the same key format as loadCachedRanks, so this result is what the next cache load for
	 * that type returns.
	 */
	static void saveToCache(TheRankListActivity activity, BeibeiBase result, int type) {
		SolraLixTigerApp.diskCache.save(activity.getLocalClassName()+type+activity.appId+activity.muid, result, new RankListCallback(activity));
	}

	// a start of 0 replaces the list and title of the tab that asked (type), any other start appends
	static void showRanks(TheRankListActivity activity, BeibeiBase result, int start, int type) {
		if (result != null && result.attachment != null) {
			HomeList attachment = (HomeList) result.attachment;
			if (attachment.datas != null && !attachment.datas.isEmpty()) {
				if (start == 0) {
					if (type == 0) {
						activity.vipTitle = attachment.content;
						activity.vipAdapter.setTrends(attachment.datas);
					} else {
						activity.coinTitle = attachment.content;
						activity.coinAdapter.setTrends(attachment.datas);
					}
				} else if (type == 0) {
					activity.vipAdapter.addTrends(attachment.datas);
				} else {
					activity.coinAdapter.addTrends(attachment.datas);
				}
			}
		}
	}

	static void refreshFirstPage(TheRankListActivity activity) {
		activity.requestRanks(0);
	}


	@Override
	public void onLastItemVisible() {
		// Lets only one page request run at a time. The next page starts at the current row count,
		// so a tab holding 25 rows asks for start 25 and the reply is appended.
		if (loading) {
			loading=false;
			footer.setState(2);
			if (tabType==0) {
				requestRanks(vipAdapter.getCount());
			}else {
				requestRanks(coinAdapter.getCount());
			}
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Both branches request the first page. requestRanks picks the URL from tabType.
		if (tabType==0) {
			requestRanks(0);
		}else {
			requestRanks(0);
		}
	}

}
