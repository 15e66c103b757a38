/*
 * Runs a user search screen in one of two modes, chosen by the is_goddess launch extra. Each mode
 * has its own list adapter, empty view, title and item-click target. onSearch starts a
 * SearchUserTask on the shared pool with the typed keyword and offset 0, and the shared
 * searchCallback receives the results. In goddess mode, onCreate also starts one search with an
 * empty keyword right away. The searchTask field holds the latest task: onSearch uses it to refuse
 * overlapping searches, and onDestroy passes it on for cancellation.
 */
package com.solralix.tiger;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.adapter.HomeLineAdapter2;
import com.solralix.tiger.core.callback.Callback;
import com.solralix.tiger.entity.HomeLine;
import com.solralix.tiger.entity.SearchAttach;
import com.solralix.tiger.playgame.PlayGameGodActivity;
import com.solralix.tiger.playgame.PlayGameMyRecordAdapter;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.task.SearchUserTask;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.AsyncUtils;
import com.solralix.ui.view.BasicLoadingView;
import com.solralix.ui.view.SearchBarLinearlayout;
import com.solralix.ui.view.TopBar;

import java.util.ArrayList;

public class SearchActivity extends RootActivity implements AdapterView.OnItemClickListener, SearchBarLinearlayout.SearchListener {

	private TopBar titleBar;
	boolean goddessMode;

	private SearchBarLinearlayout searchBar;
	private ListView listView;
	HomeLineAdapter2 resultAdapter;
	PullToRefreshListView pullToRefreshList;
	BasicLoadingView loadingView;
	int page;

	String keyword;

	
	SearchUserTask searchTask;
	
	PlayGameMyRecordAdapter goddessAdapter;

	boolean initialLoadPending;
	View emptyView;
	
	/**
	 * One callback instance is shared by every SearchUserTask this activity starts, both the
	 * onCreate load and each onSearch call.
	 */
	Callback<SearchAttach, Integer> searchCallback = new SearchLoadCallback(this);

	// Hides the soft keyboard of the currently focused view, if any.
	static void hideSoftInput(SearchActivity activity) {
		View focus = activity.getCurrentFocus();
		// Without a focused view there is no window token to give the input manager, so nothing is
		// hidden.
		if (focus == null) {
			return;
		}
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public final void onSearch(String keyword) {
		
		// The keyword is stored before validation, so even a rejected empty keyword replaces the
		// previous value.
		this.keyword = keyword;
		
		if(TextUtils.isEmpty(keyword)) {
			AppUtils.showToast(SolraLixTigerApp.getInstance(), "请输入搜索名...", Toast.LENGTH_SHORT);
			return;
		}
		
		// Only a task in the RUNNING state blocks a new search; a finished or cancelled task is
		// simply replaced.
		if(searchTask != null && searchTask.getStatus() == AsyncTask.Status.RUNNING) {
			
			AppUtils.showToast(SolraLixTigerApp.getInstance(), "正在为你搜索，请稍等...", Toast.LENGTH_SHORT);
			return;
		}
		
		// A new search always starts from offset 0.
		searchTask = new SearchUserTask(muid, keyword, 0, searchCallback, goddessMode);
		AsyncTaskExecutor.executeOnPool(searchTask);
	}

	@Override
	public final void onSearchClear() {
		//do nothing
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_search_layout);
		// A missing intent and a missing extra both mean the plain search mode.
		goddessMode = getIntent() != null ? getIntent().getBooleanExtra("is_goddess", false) : false;
		emptyView = goddessMode ? getLayoutInflater().inflate(R.layout.playgame_search_empty_view, null) : getLayoutInflater().inflate(R.layout.beibei_search_empty_view, null);
		pullToRefreshList = (PullToRefreshListView) findViewById(R.id.pullistview);
		// Only pulling from the end is enabled, so the refresh gesture is offered only at the
		// bottom of the list.
		pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView = pullToRefreshList.getRefreshableView();
		listView.setDivider(getResources().getDrawable(R.drawable.bg_v3_line));
		loadingView = (BasicLoadingView) findViewById(R.id.loadLayout);
		titleBar = new TopBar(this);
		titleBar.getBackLayout().setVisibility(View.VISIBLE);
		titleBar.getRightText().setVisibility(View.GONE);
		if(goddessMode) {			
			titleBar.getTitleText().setText("搜索好友 ");
		} else {			
			titleBar.getTitleText().setText("搜索");
		}
		searchBar = (SearchBarLinearlayout)findViewById(R.id.searchBar);
		searchBar.showClearButton();
		searchBar.enableInput();
		searchBar.setSearchListener(this);
		searchBar.setClearListener(new SearchBarListener(this));
		resultAdapter = new HomeLineAdapter2(this);
		// Both adapters are built whichever mode is active, and only the one matching goddessMode
		// is attached to the list.
		goddessAdapter = new PlayGameMyRecordAdapter(this, new ArrayList<>(), 1);
		if(goddessMode) {
			listView.setAdapter(goddessAdapter);
		} else {			
			listView.setAdapter(resultAdapter);
		}
		pullToRefreshList.setOnRefreshListener(new SearchRefreshListener(this));
		listView.setOnItemClickListener(this);
		if(goddessMode) {
			initialLoadPending = true;
			// The offset is read from the adapter just built from an empty list, and the empty
			// keyword starts a search without any user input.
			searchTask = new SearchUserTask(muid, "", goddessMode ? goddessAdapter.getCount() : resultAdapter.getCount(), searchCallback, goddessMode);
			AsyncTaskExecutor.executeOnPool(searchTask);
			searchBar.setSearchHint("请输入昵称或贝贝号");
		}

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Only the most recent search task is referenced, so it is the one passed to
		// AsyncUtils.cancelTasks.
		AsyncUtils.cancelTasks(searchTask);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Rows whose item is not a HomeLine are ignored; a HomeLine's uid opens the profile screen
		// for the current mode.
		if(parent.getAdapter().getItem(position) instanceof HomeLine) {
			HomeLine line = (HomeLine) parent.getAdapter().getItem(position);
			if(goddessMode) {
				PlayGameGodActivity.toPlayGameGodActivity(SearchActivity.this, line.uid);
			} else {
				TheGodMainActivity.launch(this, line.uid);				
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {


			super.onWindowFocusChanged(hasFocus);
			// Each time the window regains focus, the search field takes input focus and the soft
			// keyboard is requested for it.
			if(hasFocus){
				searchBar.requestInputFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService
						(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(searchBar.getSearchEdit(), 0);
			}


	}
}
