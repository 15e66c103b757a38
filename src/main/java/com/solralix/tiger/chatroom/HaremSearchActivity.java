/*
 * Searches harem groups by group number, name keyword, or tag, depending on the "searchType"
 * extra. onSearch validates the keyword and calls search(0). search sends one request at a time,
 * guarded by the public idle flag, and clears results when starting from offset 0. The page
 * handler then feeds responses into showResults and onSearchFinished, which appends rows, restores
 * idle and shows the empty view when nothing was found. Taps open the chat for members and the
 * group home page otherwise.
 */
package com.solralix.tiger.chatroom;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.RootActivity;
import com.solralix.tiger.adapter.ChatGroupAdapter4;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.chatroom.entity.ChatGroupBean;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.TheGodPage;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.NetworkHelper;
import com.solralix.ui.view.BasicLoadingView;
import com.solralix.ui.view.SearchBarLinearlayout;
import com.solralix.ui.view.TopBar;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

/**
 * 
 * @description 搜索后宫
 */
public class HaremSearchActivity extends RootActivity implements AdapterView.OnItemClickListener, SearchBarLinearlayout.SearchListener{
	private TopBar titleBar;
	private SearchBarLinearlayout searchBar;
	private ListView listView;
	PullToRefreshListView resultList;
	BasicLoadingView loadingView;
	private String keyword;
	ChatGroupAdapter4 adapter;
	ArrayList<ChatGroupBean> results;
	View emptyView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_search_layout);
		// 1 selects tag search; any other value, including the default 0, searches by group number
		// or name.
		searchType = this.getIntent().getIntExtra("searchType", 0);
		emptyView = this.getLayoutInflater().inflate(R.layout.qun_search_empty_layout, null);
		resultList = (PullToRefreshListView) findViewById(R.id.pullistview);
		// Only pull-from-end is enabled, so the pull gesture loads more rather than refreshing
		// from the top.
		resultList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView = resultList.getRefreshableView();
		listView.setDivider(getResources().getDrawable(R.drawable.bg_v3_line));
		loadingView = (BasicLoadingView) findViewById(R.id.loadLayout);
		titleBar = new TopBar(this);
		titleBar.getBackLayout().setVisibility(View.VISIBLE);
		titleBar.getRightText().setVisibility(View.GONE);
		titleBar.getTitleText().setText("搜索后宫 ");
		searchBar = (SearchBarLinearlayout) findViewById(R.id.searchBar);
		searchBar.showClearButton();
		searchBar.enableInput();
		searchBar.setSearchListener(this);
		searchBar.setClearListener(new HaremSearchBarListener(this));
		if(searchType ==1){
			searchBar.setSearchHint("请输入关键字");
		}else{
			searchBar.setSearchHint("请输入宫号或宫名关键字");
		}
		results = new ArrayList<ChatGroupBean>();
		// -1 is passed as the uid here, where the organization screen passes the current user's
		// id.
		adapter = new ChatGroupAdapter4(this, results, -1);
		listView.setAdapter(adapter);
		resultList.setOnRefreshListener(new HaremSearchRefreshListener(this));
		listView.setOnItemClickListener(this);
	}
	@Override
	public final void onSearchClear() {
		// Clearing the search box empties the list and hides the empty view, but does not cancel a
		// request in flight.
		results.clear();
		adapter.notifyDataSetChanged();
		emptyView.setVisibility(View.GONE);
	}

	@Override
	public final void onSearch(String key) {
		this.keyword = key;
		resultList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// An empty keyword only shows a toast, so no request is sent and results stay as they
		// were.
		if(TextUtils.isEmpty(this.keyword)){
			AppUtils.showToast(SolraLixTigerApp.getInstance(), "请输入搜索名...", Toast.LENGTH_SHORT);
		}else{
			search(0);
		}
	}
	public boolean idle = true;
	private void search(final int start){
		// While a request is in flight, further calls return silently; idle is set back to true
		// only in onSearchFinished.
		if(idle){
			idle = false;
			RequestParams params = new RequestParams();
			String url = ApiUrls.SEARCH_QUN;
			params.put("uid", muid+"");
			// Tag search switches both the endpoint and the parameter name: "tag" instead of
			// "content".
			if(searchType == 1){
				url = ApiUrls.SEARCH_QUN_BY_TAG;
				params.put("tag", keyword);
			}else{
				params.put("content", keyword);
			}
			params.put("start", String.valueOf(start));
			// Offset paging with 25 rows per request.
			params.put("size", "25");
			loadingView.setState(BasicLoadingView.LoadState.Loading);
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// Hides the keyboard using the token of whichever view has focus when the search
			// starts.
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			// A new search (offset 0) empties the list before the request, while later offsets
			// append to it.
			if(start == 0) {
				results.clear();
			}
			ApiClient.getWithParams(url, params, new HaremSearchPageHandler(this));
		}
	}

	/**
	 * Package-level entry point to search, for the helper classes that drive paging.
	 */
	void searchFrom(int start) {
		search(start);
	}

	void showResults(BeibeiBase base) {
		if(base != null && base.attachment != null){
			TheGodPage attachment = (TheGodPage) base.attachment;
			// Rows from one response are appended in a fixed order: datas first, then the single
			// qinfo, then the qun list; any of them may be absent.
			if(attachment.datas != null && !attachment.datas.isEmpty()){
				results.addAll(attachment.datas);
				adapter.notifyDataSetChanged();
			}
			if(attachment.qinfo != null){
				results.add(attachment.qinfo);
				adapter.notifyDataSetChanged();
			}
			if(attachment.qun != null){
				results.addAll(attachment.qun);
				adapter.notifyDataSetChanged();
			}
		}
	}

	void onSearchFinished() {
		loadingView.setState(BasicLoadingView.LoadState.Idle);
		resultList.onRefreshComplete();
		idle = true;
		// The empty view is attached only when no rows exist after the load, so appended pages
		// never show it.
		if(results.isEmpty()){
			resultList.setEmptyView(emptyView);
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(!NetworkHelper.isNetworkConnected(this))
			Toast.makeText(this, "请检查你的网络连接,然后再试",Toast.LENGTH_LONG).show();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Each time the window regains focus, the search field takes focus and the keyboard is
		// requested for it.
		if(hasFocus){
			searchBar.requestInputFocus();
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputMethodManager.showSoftInput(searchBar.getSearchEdit(), 0);
		}
	}

	public int searchType = 0;//0搜索后宫 ,1标签搜索

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		ChatGroupBean groupBean = (ChatGroupBean) adapterView.getAdapter().getItem(position);
		if(groupBean != null){
			// Members open the chat directly; non-members see the group home page for that qid.
			if(groupBean.getIsMember() == 1){
				ChatActivity.start(this, groupBean);
			}else{
				ActivityHaremHome.start(this, groupBean.getQid(), groupBean.getName());
			}
		}
	}
}
