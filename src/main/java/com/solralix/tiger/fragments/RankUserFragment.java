/*
 * Shows one ranking group's user list. RankEntityTask loads rows for groupId from an offset and
 * reports through RankUserLoadCallback. The first page loads in onActivityCreated and again on
 * each pull-to-refresh, and loadMore asks for the next page starting at the adapter's current
 * count. A tapped row navigates only when its model is 1.
 */
package com.solralix.tiger.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.solralix.tiger.adapter.RankListAdapter;
import com.solralix.tiger.core.callback.Callback;
import com.solralix.tiger.homekey.ChatNavigator;
import com.solralix.tiger.entity.RankEntity;
import com.solralix.tiger.entity.RankEntityList;
import com.solralix.tiger.entity.RankGroup;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.task.RankEntityTask;
import com.solralix.tiger.utils.AsyncUtils;

/**
 * 排行榜 &gt; 用户列表 碎片
 */
public class RankUserFragment extends AbstractOnlyPullListViewFragment implements
		AdapterView.OnItemClickListener {

	/**
	 * Read by loadMore for the total row count; while it is null the total is taken as 0.
	 */
	RankEntityList rankList;
	RankListAdapter adapter;
	private RankEntityTask loadTask;
	/**
	 * Only its icon is used, and 0 is passed to the adapter when no group was given.
	 */
	private RankGroup group;
	private String groupId;
	/**
	 * Holds this fragment so the callback can reach it.
	 */
	private Callback<RankEntityList, Integer> loadCallback = new RankUserLoadCallback(
			this);

	public RankUserFragment() {
		// EMPTY
	}

	public RankUserFragment(RankGroup group, String groupId) {
		super();
		this.group = group;
		this.groupId = groupId;
	}

	@Override
	public final void loadMore() {
		final int total = rankList != null ? rankList.getTotal() : 0;
		// Stops when no load has been started yet, a load is still running, or every row is
		// already shown; with a total of 40 and 20 rows shown, the next task starts at offset 20.
		if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.RUNNING
				|| adapter.getCount() >= total)
			return;
		loadTask = new RankEntityTask(groupId, loadCallback, adapter.getCount());
		AsyncTaskExecutor.executeOnPool(loadTask, new Void[0]);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first page always starts at offset 0.
		loadTask = new RankEntityTask(groupId, loadCallback, 0);
		AsyncTaskExecutor.executeOnPool(loadTask, new Void[0]);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		AsyncUtils.cancelTasks(loadTask);
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
		Object obj = adapter.getAdapter().getItem(pos);
		if (obj instanceof RankEntity) {
			RankEntity entity = (RankEntity) obj;
			// Rows with any other model value ignore the tap.
			if (entity.getModel() == 1)
				ChatNavigator
						.navigate(getActivity(), entity.getTo(), entity.getUid());
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Replaces the field with a new offset-0 task; the previous task is not cancelled.
		loadTask = new RankEntityTask(groupId, loadCallback, 0);
		AsyncTaskExecutor.executeOnPool(loadTask, new Void[0]);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		enableLoadMore();
		listView.setOnItemClickListener(this);
		final int gicon = group != null ? group.getIcon() : 0;
		// Built in onViewCreated, so onActivityCreated, which runs later, can start a load whose
		// rows land in this adapter.
		adapter = new RankListAdapter(getActivity(), gicon);
		listView.setAdapter(adapter);
	}
}
