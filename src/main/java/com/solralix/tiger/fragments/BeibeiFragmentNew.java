/*
 * Builds a pull list whose header holds the interest grid and whose rows come from
 * HomeTimeLineAdapter. Once the activity exists, it listens for the local follow and group
 * broadcasts and reads the per-user top cache. showCachedPage, refreshHome, loadPage and cacheData
 * start cache or network work, and each hands this fragment to its callback or handler.
 * onDestroyView removes the receiver and cancels the requests tied to the activity.
 */
package com.solralix.tiger.fragments;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.solralix.tiger.R;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.adapter.HomeTimeLineAdapter;
import com.solralix.tiger.adapter.InterestedGridViewAdapter;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.HomeInterest;
import com.solralix.tiger.entity.HomeList;

import java.util.ArrayList;

/**
 * Home page: the interests of the home list over the timeline of trends. Both come from the cache
 * first and are then refreshed from the network; a pull reloads them, the last item loads the
 * next timeline page.
 */
public class BeibeiFragmentNew extends Fragment implements PullToRefreshBase.OnRefreshListener<ListView>,
		PullToRefreshBase.OnLastItemVisibleListener {

	/**
	 * It is final and given to the grid adapter at creation, so bindHomeList changes it in place
	 * rather than replacing it.
	 */
	final ArrayList<HomeInterest> interests = new ArrayList<HomeInterest>();
	HomeTimeLineAdapter trendsAdapter;
	private InterestedGridViewAdapter interestAdapter;
	private PullToRefreshListView listView;
	private FollowReceiver followReceiver;
	/**
	 * Index of the last timeline page that was bound; starts at 0 and changes only in
	 * bindTimeline.
	 */
	private int page;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_beibei_new_layout, container, false);
		listView = (PullToRefreshListView) view.findViewById(R.id.beibei_list);
		View header = inflater.inflate(R.layout.beibei_listhead_layout, null);
		interestAdapter = new InterestedGridViewAdapter(getActivity(), interests);
		((GridView) header.findViewById(R.id.interest_grid)).setAdapter(interestAdapter);
		listView.getRefreshableView().addHeaderView(header);
		trendsAdapter = new HomeTimeLineAdapter(getActivity());
		trendsAdapter.addNotifyListener();
		listView.getRefreshableView().setAdapter(trendsAdapter);
		listView.setOnRefreshListener(this);
		listView.setOnLastItemVisibleListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		followReceiver = new FollowReceiver(this);
		IntentFilter filter = new IntentFilter("com.solralix.tiger.action.home.follow");
		filter.addAction("com.solralix.tiger.action.home.qun");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(followReceiver, filter);
		SolraLixTigerApp.diskCache.load(cacheKey("cache_top_"), BeibeiBase.class, HomeList.getType(),
				new BeibeiTimelineCallback(this));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregistered here because onActivityCreated registered it; a view created again
		// registers a new receiver.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(followReceiver);
		ApiClient.cancelRequests(getActivity());
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshHome();
	}

	@Override
	public void onLastItemVisible() {
		// Only a timeline that holds a first page is extended
		if (trendsAdapter.getCount() > 0) {
			// Example: with page 1 bound, this asks for page 2; if that request never binds, page
			// stays 1 and the next visible end asks for page 2 again.
			loadPage(page + 1);
		}
	}

	/**
	 * Keys end with the current user id, so prefix cache_top_ and id 42 give cache_top_42 and
	 * cached pages stay per account.
	 */
	private static String cacheKey(String prefix) {
		return prefix + SolraLixTigerApp.getInstance().getMuid();
	}

	/**
	 * Every request carries the user id and token; loadPage adds page to these.
	 */
	private static RequestParams userParams() {
		RequestParams params = new RequestParams();
		params.put("uid", String.valueOf(SolraLixTigerApp.getInstance().getMuid()));
		params.put("token", SolraLixTigerApp.getInstance().getToken());
		return params;
	}

	final void showCachedPage(String prefix) {
		SolraLixTigerApp.diskCache.load(cacheKey(prefix), BeibeiBase.class, HomeList.getType(),
				new BeibeiDataCallback(this));
	}

	final void refreshHome() {
		// Sends no page parameter, unlike loadPage.
		ApiClient.getWithParams(ApiUrls.INDEX_NEW, userParams(), new BeibeiHomeListHandler(this));
	}

	final void loadPage(int pageIndex) {
		RequestParams params = userParams();
		params.put("page", String.valueOf(pageIndex));
		ApiClient.getWithParams(ApiUrls.INDEX_NEW, params, new BeibeiTimelineHandler(this, pageIndex));
	}

	/**
	 * Stores under the same per-user key that showCachedPage reads with the same prefix.
	 */
	final void cacheData(BeibeiBase base, String prefix) {
		SolraLixTigerApp.diskCache.save(cacheKey(prefix), base, new BeibeiLogCallback(this));
	}

	final void bindHomeList(BeibeiBase base, int pageIndex) {
		// A null base or attachment leaves the grid as it is, and so does an answer with no
		// interests.
		HomeList home = base == null ? null : (HomeList) base.attachment;
		if (home != null && home.interestes != null) {
			interests.clear();
			interests.addAll(home.interestes);
			interestAdapter.notifyDataSetChanged();
		}
	}

	final void bindTimeline(BeibeiBase base, int pageIndex) {
		HomeList home = base == null ? null : (HomeList) base.attachment;
		// Empty answers return before page changes, so a failed load is retried with the same
		// index.
		if (home == null || home.datas == null) {
			return;
		}
		page = pageIndex;
		// Page 0 replaces the rows; any later page appends to them.
		if (pageIndex == 0) {
			trendsAdapter.setData(home.datas);
		} else {
			trendsAdapter.setMoreData(home.datas);
		}
	}

	final void hideLoading() {
		// Ends the list's pull indicator.
		listView.onRefreshComplete();
	}
}
