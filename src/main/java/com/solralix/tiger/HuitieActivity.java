/*
 * Shows the latest replies in a pull-to-refresh list with a load-more footer, first filling it
 * from a disk cache entry keyed by class name and muid. loadComments requests 20 replies from an
 * offset through ReplyLoadHandler. bindComments replaces the list for offset zero and appends
 * otherwise. The canLoadMore flag blocks overlapping load-more requests until finishLoading resets
 * it.
 */
package com.solralix.tiger;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solralix.tiger.adapter.TopicDetailAdapter;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.TopicDetail;
import com.solralix.tiger.entity.TopicDetailList;
import com.solralix.ui.view.TopBar;
import com.solralix.ui.view.XListViewFooter;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class HuitieActivity extends RootActivity 
implements PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener{

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull always reloads from offset zero.
		loadComments(0);
	}

	@Override
	public void onLastItemVisible() {
		// The flag is cleared before requesting, so repeated last-item callbacks start no
		// duplicate load. The offset is the current count; for example, 20 shown gives start 20.
		if (canLoadMore) {
			canLoadMore = false;
			footer.setState(2);
			loadComments(comments.size());
		}
	}
	
	ArrayList<TopicDetail> comments;
	TopicDetailAdapter commentAdapter;
	PullToRefreshListView pullRefresh;
	XListViewFooter footer;
	boolean canLoadMore = true;

	private ListView listView;
	
	private TopBar titleBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huitie_activity);
		titleBar = new TopBar(this);
		titleBar.getBackLayout().setVisibility(View.VISIBLE);
		titleBar.getTitleText().setText("最新回帖");
		footer = new XListViewFooter(this);
		pullRefresh = (PullToRefreshListView)findViewById(R.id.friendsList);
		listView = pullRefresh.getRefreshableView();
		pullRefresh.setOnRefreshListener(this);
		pullRefresh.setOnLastItemVisibleListener(this);
		listView.addFooterView(footer);
		
		comments = new ArrayList<TopicDetail>();
		
		commentAdapter = new TopicDetailAdapter(this, comments);
		listView.setAdapter(commentAdapter);
		listView.setOnItemClickListener(new HuitieItemClickListener(HuitieActivity.this));
		// Uses the same key as saveCache, so each user's cached replies stay separate.
		SolraLixTigerApp.diskCache.load(
				this.getClass().getName()+muid,
				BeibeiBase.class,
				TopicDetailList.getType(), 
				new HuitieResultCallback(HuitieActivity.this));
	}
	
	/**
	 * ReplyLoadHandler receives start so the response can be bound as a replacement or an append.
	 */
	final void loadComments(int start) {
		RequestParams params = new RequestParams();
		params.put("uid", String.valueOf(SolraLixTigerApp.getInstance().getMuid()));
		params.put("start", String.valueOf(start));
		params.put("size", "20");
		ApiClient.getWithParams(ApiUrls.GET_REPLY, params, new ReplyLoadHandler(this, start));
	}

	final void finishLoading() {
		// Re-enables load-more, closes the refresh indicator and resets the footer.
		canLoadMore = true;
		pullRefresh.onRefreshComplete();
		footer.setState(0);
	}

	final void saveCache(BeibeiBase result) {
		SolraLixTigerApp.diskCache.save(getClass().getName() + muid, result, new ErrorLogCallback2(this));
	}

	/** Replaces the list on the first page, appends otherwise. */
	final void bindComments(BeibeiBase result, int start) {
		// A null result or attachment leaves the list unchanged but still resets the footer.
		if (result != null && result.attachment != null) {
			if (start == 0) {
				comments.clear();
			}
			comments.addAll(((TopicDetailList) result.attachment).getComments());
			commentAdapter.notifyDataSetChanged();
		}
		footer.setState(0);
	}

	final void reloadComments() {
		loadComments(0);
	}
}
