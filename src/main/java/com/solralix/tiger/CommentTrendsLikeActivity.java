/*
 * Lists the current user's like entries in a pull-to-refresh list with paging on scroll. onCreate
 * first asks the app disk cache, keyed by this activity's local class name, for a stored
 * BeibeiBase and hands it to CommentTrendsLikeCallback. Pull-to-refresh reloads from offset 0, and
 * reaching the last item loads the next page from the adapter's count, guarded by the loading
 * flag. The static helpers take the activity so callback classes can show results, save them under
 * the same cache key, reopen the paging gate or reload.
 */
package com.solralix.tiger;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.adapter.TimeLineAdapter;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.CommentTrendsLike;
import com.solralix.tiger.utils.VoicePlayer;
import com.solralix.ui.view.TopBar;
import com.solralix.ui.view.XListViewFooter;
import com.loopj.android.http.RequestParams;

public class CommentTrendsLikeActivity extends RootActivity 
implements OnLastItemVisibleListener, OnRefreshListener<ListView> {
	private TopBar titleBar;
	PullToRefreshListView refreshList;
	private ListView listView;
	TimeLineAdapter likeAdapter;
	/**
	 * Shared with the adapter and stopped in onDestroy.
	 */
	private VoicePlayer dataHolder;
	/**
	 * True when another page may be requested; onLastItemVisible clears it and onLoadFinished sets
	 * it again.
	 */
	boolean loading = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_trends_like);
		titleBar = new TopBar(this);
		titleBar.getBackLayout().setVisibility(View.VISIBLE);
		titleBar.getTitleText().setText("赞");
		footerView = new XListViewFooter(this);
		dataHolder = new VoicePlayer();
		refreshList = (PullToRefreshListView) findViewById(R.id.pullistview);
		refreshList.setOnRefreshListener(this);
		refreshList.setOnLastItemVisibleListener(this);
		listView = refreshList.getRefreshableView();
		listView.addFooterView(footerView);
		
		likeAdapter = new TimeLineAdapter(this, dataHolder);
		listView.setAdapter(likeAdapter);
		
		SolraLixTigerApp.diskCache.load(getLocalClassName(), BeibeiBase.class , CommentTrendsLike.getType() , new CommentTrendsLikeCallback(this));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dataHolder.stopPlayback();
	}
	
	/**
	 * Asks for 20 entries from offset start with uid and touid both set to muid and tid "0";
	 * CommentTrendsLikeHandler gets start to decide between replacing and appending.
	 */
	final void loadLikes(int start){
		RequestParams params = new RequestParams();
		params.put("uid", ""+muid);
		params.put("touid", ""+muid);
		params.put("tid", "0");
		params.put("start", String.valueOf(start));
		params.put("size", "20");
		ApiClient.getWithParams(ApiUrls.GET_MORE_COLLS, params, new CommentTrendsLikeHandler(this, start));
	}

	/**
	 * Reopens the paging gate and ends the pull-to-refresh indicator after a request.
	 */
	static void onLoadFinished(CommentTrendsLikeActivity activity) {
		activity.loading = true;
		activity.refreshList.onRefreshComplete();
	}

	static void saveToCache(CommentTrendsLikeActivity activity, BeibeiBase base) {
		// Saves under the same local class name key that onCreate loads from.
		SolraLixTigerApp.diskCache.save(activity.getLocalClassName(), base, new ErrorLogCallback(activity));
	}

	/** Replaces the list when start is 0, otherwise appends the loaded likes. */
	static void showLikes(CommentTrendsLikeActivity activity, BeibeiBase base, int start) {
		// Skips all view updates once the activity is destroyed.
		if (!activity.isDestory()) {
			if (base != null && base.attachment != null) {
				CommentTrendsLike attachment = (CommentTrendsLike) base.attachment;
				// A missing or empty data list leaves the current entries in place.
				if (attachment.datas != null && !attachment.datas.isEmpty()) {
					if (start == 0) {
						activity.likeAdapter.setTimeLines(attachment.datas);
					} else {
						activity.likeAdapter.appendTimeLines(attachment.datas);
					}
				}
			}
			// The footer returns to state 0 after every result, including empty ones.
			activity.footerView.setState(0);
		}
	}

	static void reload(CommentTrendsLikeActivity activity) {
		activity.loadLikes(0);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A refresh always starts at offset 0, so the adapter's list is replaced.
		loadLikes(0);
	}

	XListViewFooter footerView;
	@Override
	public void onLastItemVisible() {
		footerView.setState(2);
		// Stops repeated last-item events from starting a second request before the first
		// finishes.
		if (loading) {
			loading = false;
			// The next offset is the number of entries shown, e.g. 40 after two full pages; the
			// footer belongs to the ListView, not the adapter, so it is not counted.
			loadLikes(likeAdapter.getCount());
		}
	}
}
