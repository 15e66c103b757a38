/*
 * Shows the ranking entries of one rank group, passed in as the "rankgroup" extra, which supplies
 * the list URL and the title. GameRankTask fetches the list and reports it to rankListener.
 * Pull-to-refresh reruns the same fetch, and load-more does nothing. Tapping an entry whose own
 * rank group has type 2 opens TwoRankListActivity or TempRankActivity, depending on whether that
 * group has a title.
 */
package com.solralix.tiger;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.solralix.tiger.adapter.GameGroupRankAdapter;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.tiger.entity.GameRankEntity;
import com.solralix.tiger.entity.RankGroup;
import com.solralix.tiger.task.GameRankTask;

import java.util.List;

public class GameGroupListActivity extends BaseOnlyPullListViewActivity
		implements AdapterView.OnItemClickListener {

	private RankGroup rankGroup;
	GameGroupRankAdapter adapter;

	/**
	 * Stays null until onCreate builds it from the extra.
	 */
	private String groupUrl = null;

	private GameRankTask loadTask;

	/**
	 * Receives the List<GameRankEntity> that each GameRankTask run produces.
	 */
	private TaskCallback<List<GameRankEntity>> rankListener = new GameGroupListCallback(
			this);

	@Override
	protected void onCreate(Bundle sI) {
		super.onCreate(sI);
		Intent i = getIntent();
		if (i != null) {
			rankGroup = (RankGroup) i.getSerializableExtra("rankgroup");
		}
		showLeftButton();
		setRightButtonVisible(false);
		setLoadMoreEnabled(true);
		// The footer is prepared and load-more is enabled, but onLoadMore below is empty, so
		// reaching the end fetches nothing.
		footerView.init();
		if (rankGroup != null) {
			// The group URL is relative to ApiUrls.host and uses https. Without the extra,
			// groupUrl stays null and the task gets null.
			groupUrl = new StringBuilder().append("https://")
					.append(ApiUrls.host).append("/").append(rankGroup.getUrl())
					.toString();
			if (!TextUtils.isEmpty(rankGroup.getName())) {
				setTitleText(rankGroup.getName());
			}
		}

		listView.setOnItemClickListener(this);
		adapter = new GameGroupRankAdapter(this);
		listView.setAdapter(adapter);

		loadRankList();
	}

	/**
	 * Each load builds a new task because an AsyncTask instance can execute only once. The
	 * previous task reference is replaced without being cancelled.
	 */
	private void loadRankList() {
		loadTask = new GameRankTask(rankListener, groupUrl);
		loadTask.execute();
	}

	@Override
	public final void onLoadMore() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Adapter adapter = parent.getAdapter();
		Object obj = adapter.getItem(position);
		// Items that are not GameRankEntity are ignored.
		if (obj instanceof GameRankEntity) {
			RankGroup rankGroup = ((GameRankEntity) obj).getRankGroup();
			Intent intent = new Intent();
			// Other group types do nothing on tap. A null or empty title opens TwoRankListActivity
			// and any other title opens TempRankActivity. Both receive the group under the same
			// "rankgroup" key this screen reads.
			if (rankGroup.getType() == 2) {
				if (rankGroup.getTitle() == null
						|| rankGroup.getTitle().equals("")) {
					intent.setClass(this, TwoRankListActivity.class);
				} else {
					intent.setClass(this, TempRankActivity.class);
				}
				intent.putExtra("rankgroup", rankGroup);
				startActivity(intent);
			}
		}
	}

	@Override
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
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		loadRankList();
	}
}
