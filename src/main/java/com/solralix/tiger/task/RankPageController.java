/*
 * Drives a pull-to-refresh rank list with two tabs, each backed by its own RankListAdapter.
 * Switching to an empty tab shows its cached list from a private file and requests the first page;
 * pulling to refresh requests the next page from the current item count. Requests go through
 * RankResponseHandler2, which fills the adapter of the tab that asked and hides the progress bar.
 * setProgressBar must be called before a tab is selected or a request finishes, since both use the
 * bar.
 */
package com.solralix.tiger.task;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.adapter.RankListAdapter;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.entity.RankEntity;
import com.solralix.tiger.entity.RankGroup;
import com.loopj.android.http.RequestParams;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;

public final class RankPageController implements OnRefreshListener<ListView>{
	
	PullToRefreshListView listView;
	RankListAdapter leftAdapter,rightAdapter;
	/**
	 * Starts on the left tab; loadPage and the response handler read this flag to pick the URL and
	 * the adapter.
	 */
	boolean leftSelected = true;
	ProgressBar progressBar;
	private Activity activity;

	public RankPageController(Activity activity, PullToRefreshListView pullToRefreshListView, RankGroup rankGroup) {
		super();
		this.activity = activity;
		this.listView = pullToRefreshListView;
		listView.setOnRefreshListener(this);
		this.rankGroup = rankGroup;
		
		this.leftAdapter = new RankListAdapter(activity, rankGroup.getIcon());
		this.rightAdapter = new RankListAdapter(activity, rankGroup.getIcon());
	}

	public RankListAdapter getLeftAdapter() {
		return leftAdapter;
	}
	
	public void setProgressBar(ProgressBar bar){
		this.progressBar = bar;
	}

	public void setLeftSelected(boolean left){
		leftSelected = left;
		if(left){
			listView.getRefreshableView().setAdapter(leftAdapter);
			// Only an empty tab loads; start is 0 here, so the reply replaces the cached list
			// shown in the meantime.
			if(leftAdapter.getCount()==0){
				loadPage(leftAdapter.getCount());
				leftAdapter.setRankList(loadCache("left"+rankGroup.getAppid()));
				// The spinner shows only when no cache was found; the handler's onFinish hides it.
				if(leftAdapter.getRankList().isEmpty()){
					progressBar.setVisibility(View.VISIBLE);
				}
			}
			
		}else{
			listView.getRefreshableView().setAdapter(rightAdapter);
			if(rightAdapter.getCount()==0){
				loadPage(rightAdapter.getCount());
				rightAdapter.setRankList(loadCache("right"+rankGroup.getAppid()));
				if(rightAdapter.getRankList().isEmpty()){
					progressBar.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	public RankListAdapter getRightAdapter() {
		return rightAdapter;
	}


	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// The next page starts at the current count: with 20 rows shown, start is 20 and the reply
		// is appended.
		if(leftSelected){
			loadPage(leftAdapter.getCount());
		}else{
			loadPage(rightAdapter.getCount());
		}
		
	}
	
	
	private ArrayList<RankEntity> loadCache(String cacheName){
		InputStreamReader reader = null;
		BufferedReader reader2 = null;
		FileInputStream in = null;
		// 读缓存
		ArrayList<RankEntity> roomHistories = new ArrayList<RankEntity>();
		// A missing cache file is caught and yields an empty list, as does a file whose JSON
		// parses to null or to an empty list.
		try {
			in = activity.openFileInput(cacheName);
			if (in != null) {
				reader = new InputStreamReader(in);
				reader2 = new BufferedReader(reader);
				String tempString = null;
				StringBuilder builder = new StringBuilder();
				while ((tempString = reader2.readLine()) != null) {
					builder.append(tempString);
				}
				Type type = new RankListTypeToken(this).getType();
				Gson gson = new Gson();
				ArrayList<RankEntity> tempList = gson.fromJson(builder.toString(), type);
				if (tempList != null && !tempList.isEmpty()) {
					roomHistories.addAll(tempList);
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return roomHistories;
	}
	
	RankGroup rankGroup;
	private void loadPage(int start) {
		// Left uses the group's first path and right its second, both on ApiUrls.host over HTTPS;
		// pages are 20 rows.
		String url = leftSelected ? "https://" + ApiUrls.host + "/" + rankGroup.getUrl() : "https://"
				+ ApiUrls.host + "/" + rankGroup.getUrl2();
		RequestParams params = new RequestParams();
		params.put("uid", String.valueOf(SolraLixTigerApp.getInstance().getMuid()));
		params.put("start", String.valueOf(start));
		params.put("size", "20");
		ApiClient.getWithParams(url, params, new RankResponseHandler2(this, start));
	}

}
