/*
 * Shows a pull-to-refresh grid of interest tags, with a search bar that opens a tag search through
 * a click helper. Cached tags keyed by local class name and user id are loaded first through
 * HaremTagSearchCallback. Server pages of 40 then replace or extend the grid depending on their
 * offset. Helper classes call stopRefreshing, saveTags, showTags and reload to finish loads, cache
 * results and restart from the top.
 */
package com.solralix.tiger.chatroom;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.RootActivity;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.chatroom.adapter.HaremTagAdapter;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.GongZhaoMuAttachment;
import com.solralix.ui.view.TopBar;
import com.loopj.android.http.RequestParams;

/**
 * 
 * @description  搜索标签
 */
public class HaremTagSearchActivity extends RootActivity implements PullToRefreshBase.OnRefreshListener2<GridView> {
	private TopBar titleBar;
	PullToRefreshGridView tagGrid;
	private GridView tagGridView;
	private RelativeLayout searchLayout;
	private TextView searchHint;
	HaremTagAdapter tagAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_harem_search_tag);
		titleBar = new TopBar(this);
		titleBar.getBackLayout().setVisibility(View.VISIBLE);
		titleBar.getTitleText().setText("兴趣分类");
		tagGrid = (PullToRefreshGridView) findViewById(R.id.tagGrid);
		tagGrid.setOnRefreshListener(this);
		tagGridView = tagGrid.getRefreshableView();
		searchLayout = (RelativeLayout) findViewById(R.id.search_con_layout);
		searchHint = (TextView) findViewById(R.id.search_bar_et);
		searchHint.setText("请输入关键字");
		searchLayout.setOnClickListener(new HaremTagSearchClickListener(this));
		tagAdapter = new HaremTagAdapter(this);
		tagGridView.setAdapter(tagAdapter);
		tagGridView.setOnItemClickListener(new HaremTagItemClickListener(this));
		// The cache key combines the local class name and muid; saveTags writes under the same
		// key, so cached tags are per user.
		SolraLixTigerApp.diskCache.load(this.getLocalClassName() + HaremTagSearchActivity.this.muid, BeibeiBase.class, GongZhaoMuAttachment.getType()
				, new HaremTagSearchCallback(this));
	}
	/**
	 * Despite the name, page is an item offset sent as "start", and each request asks for 40 tags.
	 */
	final void loadTagPage(final int page){
		RequestParams params = new RequestParams();
		params.put("uid", ""+muid);
		params.put("start", String.valueOf(page));
		params.put("size", "40");
		ApiClient.getWithParams(ApiUrls.GET_TAGS_QUN, params, new HaremTagSearchPageHandler(this, page));
	}
	void stopRefreshing() {
		tagGrid.onRefreshComplete();
	}
	void saveTags(BeibeiBase base) {
		SolraLixTigerApp.diskCache.save(getLocalClassName() + muid, base, new HaremTagSearchErrorCallback(this));
	}
	void showTags(BeibeiBase base, int start) {
		// A response without a tag list changes nothing.
		if(base != null && base.attachment != null && ((GongZhaoMuAttachment) base.attachment).getTags() != null){
			// Offset 0 replaces the grid's tags, and any other offset appends them.
			if(start == 0){
				tagAdapter.setTags(((GongZhaoMuAttachment) base.attachment).getTags());
			}else{
				tagAdapter.addTags(((GongZhaoMuAttachment) base.attachment).getTags());
			}
		}
	}
	void reload() {
		loadTagPage(0);
	}
	@Override
	public final void onPullDownToRefresh() {
		// Pulling down always reloads from offset 0, which replaces the grid.
		loadTagPage(0);
	}
	@Override
	public final void onPullUpToRefresh(){
		// The next offset is the number of tags shown: with 40 on screen, the request asks for
		// start 40.
		loadTagPage(tagAdapter.getCount());
	}
}
