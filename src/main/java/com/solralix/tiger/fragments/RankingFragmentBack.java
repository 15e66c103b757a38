/*
 * Shows a pull-to-refresh list of rank groups and opens a detail screen for the tapped group. The
 * adapter is created on attach and the views are found in onCreateView. Listeners are registered
 * in onViewCreated, and onActivityCreated binds the adapter and starts a RankGroupTask on the
 * shared pool only when the adapter holds no groups yet. Pull-to-refresh starts the same task
 * unless one is already running, and both kinds of load report to one callback built around this
 * fragment. A task still held when the view is destroyed is cancelled.
 */
package com.solralix.tiger.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.GameGroupListActivity;
import com.solralix.tiger.MoreRankListActivity;
import com.solralix.tiger.R;
import com.solralix.tiger.TwoRankListActivity;
import com.solralix.tiger.UserRankListActivity;
import com.solralix.tiger.adapter.RankGroupAdapter;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.tiger.entity.RankGroup;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.task.RankGroupTask;
import com.solralix.ui.view.BasicLoadingView;

import java.util.List;

public class RankingFragmentBack extends Fragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView>{
	protected PullToRefreshListView refreshList;
	protected ListView rankListView;
	/**
	 * Created in onAttach rather than with the view, so it outlives view recreation and keeps
	 * groups already loaded, which lets onActivityCreated skip the network load.
	 */
	RankGroupAdapter adapter;
	protected BasicLoadingView loadingView;
	/**
	 * Holds the most recent load so refresh can check its status and onDestroyView can cancel it;
	 * null until the first load starts.
	 */
	private RankGroupTask loadTask;
	/**
	 * One callback instance serves the initial load and every refresh.
	 */
	private TaskCallback<List<RankGroup>> rankCallback = new RankingBackLoadCallback(this);
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		rankListView.setAdapter(adapter);
		// When the adapter already has groups the list is only redrawn; a null or empty list
		// starts a fresh load of the rank index.
		if(adapter.getRankGroups()!=null&&adapter.getRankGroups().size()>0){
			adapter.notifyDataSetChanged();
		}else {
			loadTask = new RankGroupTask(rankCallback, ApiUrls.RANK_INDEX);
			AsyncTaskExecutor.executeOnPool(loadTask, new Void[0]);
		}
		
		
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		adapter = new RankGroupAdapter(getActivity());
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pulltorerefresh_layout, container, false);
		refreshList = (PullToRefreshListView) view.findViewById(R.id.pullistview);
		loadingView = (BasicLoadingView) view.findViewById(R.id.loadLayout);
		// Only pulling down from the top of the list starts a refresh.
		refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		rankListView = refreshList.getRefreshableView();
		return view;
	}


	

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(loadTask!=null){
			// cancel(true) interrupts the worker, and AsyncTask then skips onPostExecute, so a
			// load does not complete normally after the list view is gone.
			loadTask.cancel(true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Items that are not RankGroup instances fall through and nothing happens.
		Object object = parent.getAdapter().getItem(position);
		if(object instanceof RankGroup){
			RankGroup rankGroup = (RankGroup)object;
			// Type 1 opens UserRankListActivity and type 2 TwoRankListActivity. Type 3 opens
			// GameGroupListActivity when the icon value is 999 and MoreRankListActivity otherwise,
			// and any other type does nothing. Every target receives the group under the extra key
			// "rankgroup".
			if(rankGroup.getType()==1){
				Intent intent = new Intent(getActivity(), UserRankListActivity.class);
				intent.putExtra("rankgroup", rankGroup);
				startActivity(intent);
			}else if (rankGroup.getType()==2) {
				Intent intent = new Intent(getActivity(), TwoRankListActivity.class);
				intent.putExtra("rankgroup", rankGroup);
				startActivity(intent);
			}else if (rankGroup.getType()==3) {
				if(rankGroup.getIcon()==999){
					Intent intent = new Intent(getActivity(), GameGroupListActivity.class);
					intent.putExtra("rankgroup", rankGroup);
					startActivity(intent);
				}else {
					Intent intent = new Intent(getActivity(), MoreRankListActivity.class);
					intent.putExtra("rankgroup", rankGroup);
					startActivity(intent);
				}
				
			}
		}
		
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Only start a new load when none is currently running
		if(loadTask==null||loadTask.getStatus()!=AsyncTask.Status.RUNNING){
			loadTask = new RankGroupTask(rankCallback, ApiUrls.RANK_INDEX);
			AsyncTaskExecutor.executeOnPool(loadTask, new Void[0]);
		}
		
	}
	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Registered here, after onCreateView has assigned refreshList and rankListView.
		refreshList.setOnRefreshListener(RankingFragmentBack.this);
		rankListView.setOnItemClickListener(RankingFragmentBack.this);
	}
	
	
	
}
