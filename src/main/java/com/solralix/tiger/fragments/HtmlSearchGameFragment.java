/*
 * Searches HTML5 games by name and pages through the results. onSearch starts a fresh query,
 * loadResults sends the keyword with a start offset and page size 25, showResults replaces or
 * appends rows and records the server's total, and onLoadFinished resets the loading state and
 * shows the empty view when nothing was found. Scrolling to the end asks for the next page while
 * fewer rows than the total are loaded. The root view is kept across view re-creation, like the
 * other list fragments.
 */
package com.solralix.tiger.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.adapter.MetGoddessAdapter;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.chatroom.plugin.Html5Game;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.MeetBean;
import com.solralix.tiger.entity.MeetList;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.NetworkHelper;
import com.solralix.ui.view.BasicLoadingView;
import com.solralix.ui.view.SearchBarLinearlayout;
import com.loopj.android.http.RequestParams;

public class HtmlSearchGameFragment extends Fragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnLastItemVisibleListener, SearchBarLinearlayout.OnSearchListener{
	
	private View rootView;
	private ListView listView;
	PullToRefreshListView resultList;
	MetGoddessAdapter adapter;
	private int fromPage;
	private long huid;
	BasicLoadingView loadingView;
	private SearchBarLinearlayout searchBar;
	private String keyword;

	/**
	 * Server-reported result count; starting at 0 means no paging happens before the first results
	 * arrive.
	 */
	private int totalCount;
	/**
	 * Cleared when a page request starts and set again in onLoadFinished, so only one page load
	 * runs at a time.
	 */
	boolean canLoadMore = true;
	View emptyView;
	
	static void onLoadFinished(HtmlSearchGameFragment fragment) {
		fragment.loadingView.setState(BasicLoadingView.LoadState.Idle);
		fragment.resultList.onRefreshComplete();
		fragment.canLoadMore = true;
		// The empty view is attached only when a load ends with no rows; onSearchClear hides it
		// again.
		if (fragment.adapter.getCount() == 0) {
			fragment.resultList.setEmptyView(fragment.emptyView);
			fragment.emptyView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here rather than in onCreateView, so the results survive while the retained root
		// view is reused.
		adapter = new MetGoddessAdapter(getActivity(), 0);
		fromPage = getArguments().getInt("fromPage", 0);
		huid = getArguments().getLong("huid", -1);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_search_layout, container, false);
			View root = rootView;
			// Inflated without a parent; it is attached to the list only through setEmptyView once
			// a search returns nothing.
			emptyView = inflater.inflate(R.layout.qun_search_empty_layout, null);
			resultList = (PullToRefreshListView) root.findViewById(R.id.pullistview);
			// Pull gestures work only from the list's end; the top has no refresh action.
			resultList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			resultList.setOnLastItemVisibleListener(HtmlSearchGameFragment.this);
			listView = resultList.getRefreshableView();
			listView.setDivider(getResources().getDrawable(R.drawable.bg_v3_line));
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
			
			loadingView = (BasicLoadingView) root.findViewById(R.id.loadLayout);
			searchBar = (SearchBarLinearlayout) root.findViewById(R.id.searchBar);
			searchBar.setupLayout();
			searchBar.setupActions();
			searchBar.setOnSearchListener(this);
			searchBar.setBarListener(new HtmlSearchBarListener(this));
			searchBar.setHint("请输入游戏名称");
		}
		
		// A retained root view may still sit in its old container, and a View can have only one
		// parent, so it is detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Focuses the search field and opens the keyboard so typing can start at once.
		searchBar.requestInputFocus();
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		 imm.showSoftInput(searchBar.getSearchEdit(),0);
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MeetBean app = (MeetBean) parent.getAdapter().getItem(position);
		if (app != null) {
			if (fromPage == 2) {
				Html5Game.launch(getActivity(), app.getOpenurl(),""+huid,1,app.getAppid());
			}else if (fromPage == 3){
				Html5Game.launch(getActivity(), app.getOpenurl(),""+huid,2,app.getAppid());
			}else {
				Html5Game.launch(getActivity(), app.getOpenurl(),null,3,app.getAppid());
			}
		}
	}

	@Override
	public final void onSearch(String keyword) {
		this.keyword = keyword;
		// A null or empty keyword only shows a toast and sends no request.
		if (TextUtils.isEmpty(this.keyword)) {
			AppUtils.showToast(SolraLixTigerApp.getInstance(), "请输入搜索名...", Toast.LENGTH_SHORT);
		}else {
			loadResults(0);	
		}
	}

	@Override
	public final void onSearchClear() {
		adapter.clearItems();
		emptyView.setVisibility(View.GONE);
	}

	@Override
	public void onLastItemVisible() {
		// For example, with a total of 60 and 25 rows loaded, this requests start=25; at 50 rows
		// it requests start=50, and at 60 it stops.
		if (adapter.getCount()<totalCount&&canLoadMore) {
			canLoadMore=false;
			loadResults(adapter.getCount());
		}
	}
	
	private void loadResults(int more){
		
		loadingView.setState(BasicLoadingView.LoadState.Loading);
		RequestParams params = new RequestParams();
		params.put("content", keyword);
		params.put("uid", ""+SolraLixTigerApp.getInstance().getMuid());
		params.put("start", String.valueOf(more));
		params.put("size", "25");
		// A fresh search clears the old rows at once, before the response arrives.
		if (more == 0) {
			adapter.clearItems();
		}
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard using the window token of the currently focused view.
		imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 	
		ApiClient.getWithParams(ApiUrls.SEARCH_APP, params, new HtmlSearchResponseHandler(this, more));
	}
	
	
	public final void showResults(BeibeiBase<MeetList> body, int more) {
		if (body.attachment != null) {
			if (body.attachment.getApps()!=null) {
				// The total is updated only when the response has an apps list; otherwise the
				// previous total and rows stay as they were.
				totalCount = body.attachment.getTotal();
				// An offset of 0 replaces the rows, and any other offset appends them.
				if (more == 0) {
					adapter.setItems(body.attachment.getApps());
				}else {
					adapter.addItems(body.attachment.getApps());
				}
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Only warns when there is no connection; a search can still be started.
		if (!NetworkHelper.isNetworkConnected(getActivity())) {
			Toast.makeText(getActivity(), "请检查你的网络连接,然后再试", Toast.LENGTH_LONG).show();
		}
	}
	
}
