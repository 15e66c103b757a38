/*
 * Shows one ranking list, chosen by the intent extra "code", in a paged list view. onCreate maps
 * the code to a title and an endpoint key, adds a "more" footer and starts a LoadTask for the
 * first page. LoadTask calls fetchRanks in the background; the first page is fetched twice, once
 * published early and once as the final result. Final results replace the adapter data for the
 * first page and are appended for later ones.
 */
package com.solralix.tiger;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solralix.tiger.adapter.RankInfoAdapter;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.entity.MArrayList;
import com.solralix.tiger.entity.RankInfo;
import com.solralix.tiger.utils.JsonResponseParser;
import com.solralix.ui.view.TopBar;
import com.solralix.widget.CustomListView;

import org.json.JSONObject;

import java.util.HashMap;

public class RankingBranchActivity extends Activity implements View.OnClickListener {

	private TopBar titleBar;//顶部标题栏
	CustomListView listView;

	private int rankType;
	private String rankKey;
	public LinearLayout footerView;
	public TextView moreText;
	public ProgressBar moreProgress;
	
	RankInfoAdapter adapter;
	
	LoadTask loadTask;
	
	/**
	 * Holds the list last shown for the first page.
	 */
	MArrayList<RankInfo> rankList = new MArrayList<RankInfo>();
	
	/**
	 * 构造函数
	 */
	public RankingBranchActivity() {
		rankType = 0;
	}
	
	
	/**
	 * mode is sent as the "start" offset with a fixed page size of 20. It returns null when
	 * rankKey is empty or no user id is set, which LoadTask treats as nothing to show.
	 */
	public final MArrayList<RankInfo> fetchRanks(int mode,boolean onlyCache, boolean immediately){
		HashMap<String, String> params = new HashMap<String, String>();
		
		MArrayList<RankInfo> result = null;
		
		if (!TextUtils.isEmpty(rankKey)&&SolraLixTigerApp.getInstance().getMuid()!=0) {
			params.put("uid", SolraLixTigerApp.getInstance().getMuid()+"");
			params.put("token", SolraLixTigerApp.getInstance().getToken()+"");
			params.put("start", String.valueOf(mode));
			params.put("size", 20+"");
			String url = ApiClient2.appendParams(params, rankKey);
			//获取排行榜数据。
			JSONObject obj = ApiClient2.loadJsonCached(url, onlyCache, immediately);
			result = JsonResponseParser.parseRankList(obj);
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ranking_branch_layout);
		if (getIntent()!=null) {
			// Without the extra, the code stays 0, the weekly popularity list.
			rankType = getIntent().getIntExtra("code", 0);
		}
		titleBar = new TopBar(this);
		titleBar.getBackLayout().setVisibility(View.VISIBLE);
		titleBar.getRightText().setVisibility(View.GONE);
		// This placeholder title stays only for codes outside 0 to 5, which also leave rankKey
		// null so no data is loaded.
		titleBar.getTitleText().setText("个人主页");
		
		switch (rankType) {
		case 3:
			titleBar.getTitleText().setText(R.string.rank_rich_day);
			rankKey = ApiUrls.DAY_RICH_RANK;
			break;
		case 4:
			titleBar.getTitleText().setText(R.string.rank_rich_week);
			rankKey = ApiUrls.WEEK_RICH_RANK;
			break;
		case 2:
			titleBar.getTitleText().setText(R.string.rank_god_new);
			rankKey = ApiUrls.NEW_BEST;
			break;
		case 1:
			titleBar.getTitleText().setText(R.string.rank_glamour_all);
			rankKey = ApiUrls.ALL_RANK;
			break;
		case 0:
			titleBar.getTitleText().setText(R.string.rank_glamour_week);
			rankKey = ApiUrls.WEEK_POPULAR_RANK;
			break;
		case 5:
			titleBar.getTitleText().setText(R.string.rank_greet);
			rankKey = ApiUrls.MEET_RANK;
			break;
		default:
			break;
		}
		
		listView = (CustomListView) findViewById(R.id.listView);
		listView.setOnRefreshListener(new ScrollListener(this));
		listView.setOnLoadMoreListener(new RefreshListener(this));
		listView.setOnItemClickListener(new RankingBranchItemClickListener(this));

		// Footer with a "more" text that LoadTask swaps for a progress bar while loading.
		footerView = (LinearLayout) getLayoutInflater()
				.inflate(R.layout.listview_footer_view, null);
		moreText = (TextView) footerView.findViewById(R.id.more_text);
		moreText.setVisibility(View.VISIBLE);
		moreProgress = (ProgressBar) footerView
				.findViewById(R.id.more_progressbar);
		moreProgress.setVisibility(View.GONE);
		moreText.setText(getResources().getString(R.string.more));
		moreText.setTextSize(18);
		moreText.setHeight(80);
		listView.addFooterView(footerView);

		adapter = new RankInfoAdapter(this,rankType);
		listView.setAdapterAndStamp(adapter);
		
		// The first load uses offset 0 and completes the list's refresh state when done.
		loadTask = new LoadTask(0,true);
		loadTask.execute(null,null);
	}
	
	final class LoadTask extends AsyncTask<Object, MArrayList<RankInfo>, MArrayList<RankInfo>> {

		// start
		int mode = 0;
		/**
		 * Only when true does onPostExecute call refreshComplete on the list.
		 */
		boolean showFooter = false;

		public LoadTask(int mode,boolean showFooter) {
			this.showFooter = showFooter;
			this.mode = mode;
		}
		
		@Override
		protected final MArrayList<RankInfo> doInBackground(Object... params) {
			// Only offset 0 does this early fetch, publishing it so rows appear before the second
			// fetch returns.
			if (mode == 0) {
				// 刷新操作，首先载入一次数据并先行显示。
				MArrayList<RankInfo> cache = fetchRanks(mode, false, true);
				publishProgress(cache);
			}

			MArrayList<RankInfo> result = fetchRanks(mode, true, false);
			return result;
		}

		@Override
		protected final void onPostExecute(MArrayList<RankInfo> result) {

			// A null result keeps the current rows; offset 0 replaces the list, any other offset
			// appends to it.
			if (result != null) {
				if (mode == 0) {
					rankList = result;
					adapter.setRankInfos(rankList);
				} else {
					adapter.appendRankInfos(result);
				}
			}

			if (showFooter) {
				listView.refreshComplete();
			}
			// Restores the footer text in every case, even when no data came back.
			moreText.setVisibility(View.VISIBLE);
			moreProgress.setVisibility(View.GONE);
		}

		@Override
		protected final void onPreExecute() {
			moreText.setVisibility(View.GONE);
			moreProgress.setVisibility(View.VISIBLE);
		}

		@Override
		protected final void onProgressUpdate(MArrayList<RankInfo>[] values) {

			// 在UI线程显示先行载入的数据
			if (values != null && values.length > 0 && values[0] != null) {
				if (mode == 0) {
					rankList = values[0];
					adapter.setRankInfos(rankList);
				}
			}
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadTask != null) {
			// Cancelling with true lets the running fetch be interrupted so onPostExecute never
			// touches the destroyed views.
			loadTask.cancel(true);
		}
	}
}
