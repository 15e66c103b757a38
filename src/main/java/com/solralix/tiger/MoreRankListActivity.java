/*
 * Shows the rank groups listed under one parent rank group, which arrives as the "rankgroup"
 * intent extra. onCreate builds the request URL from that group, sets up the list and adapter,
 * then starts the first load through loadRanks; pull-to-refresh repeats the same load. Results
 * reach the screen through the shared callback. Tapping an entry opens a screen chosen by its
 * type. The running task is cancelled when the activity is destroyed.
 */
package com.solralix.tiger;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.solralix.tiger.adapter.RankGroupAdapter;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.tiger.entity.RankGroup;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.task.RankGroupTask;
import com.solralix.tiger.utils.AsyncUtils;

import java.util.List;

public class MoreRankListActivity extends BaseOnlyPullListViewActivity implements AdapterView.OnItemClickListener{

	/**
	 * Stays null when no group was passed, and loadRanks still runs with it.
	 */
	private String url = null;
	private RankGroup rankGroup;
	RankGroupAdapter adapter;
	/**
	 * Built once for this activity, so the same callback receives every load's result.
	 */
	private TaskCallback<List<RankGroup>> callback = new MoreRankListCallback(this);
	private RankGroupTask loadTask;
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		loadRanks();
	}

	/**
	 * Each call replaces loadTask, so onDestroy cancels only the most recent task.
	 */
	private void loadRanks() {
		loadTask = new RankGroupTask(callback, url);
		AsyncTaskExecutor.executeOnPool(loadTask, new Void[0]);
	}


	@Override
	public final void onLoadMore() {

	}


	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		if(intent != null){
			rankGroup = (RankGroup) intent.getSerializableExtra("rankgroup");
		}
		showLeftButton();
		setRightButtonVisible(false);
		setLoadMoreEnabled(true);
		footerView.reset();
		if (rankGroup != null) {
			url = "https://" + ApiUrls.host + "/" + rankGroup.getUrl();
			if(!TextUtils.isEmpty(rankGroup.getName())){
				setTitleText(rankGroup.getName());
			}
		}
		listView.setOnItemClickListener(this);
		adapter = new RankGroupAdapter(this);
		listView.setAdapter(adapter);
		loadRanks();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AsyncUtils.cancelTasks(loadTask);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Entries that are not RankGroup are ignored.
		Object tag = parent.getAdapter().getItem(position);
		if (tag instanceof RankGroup) {
			RankGroup rankGroup = (RankGroup) tag;
			// Type 1 opens the user rank list and type 2 the two-rank list. Type 3 opens the game
			// group list when its icon is 999, and otherwise opens this screen again for the child
			// group. Any other type does nothing.
			if (rankGroup.getType() == 1) {
				Intent intent = new Intent(MoreRankListActivity.this,
						UserRankListActivity.class);
				intent.putExtra("rankgroup", rankGroup);
				startActivity(intent);
			} else if (rankGroup.getType() == 2) {
				Intent intent = new Intent(MoreRankListActivity.this,
						TwoRankListActivity.class);
				intent.putExtra("rankgroup", rankGroup);
				startActivity(intent);
			} 
			else if(rankGroup.getType() == 3){
				if(rankGroup.getIcon() == 999){
					Intent intent = new Intent(MoreRankListActivity.this, GameGroupListActivity.class);
					intent.putExtra("rankgroup", rankGroup);
					startActivity(intent);
				}else{
					Intent intent = new Intent(MoreRankListActivity.this, MoreRankListActivity.class);
					intent.putExtra("rankgroup", rankGroup);
					startActivity(intent);
				}
			}
		}
	}
}
