/*
 * Shows the current user's gifts in a pull-to-refresh grid. On create it asks the disk cache for
 * the saved first page. Pulling down reloads from position 0, and pulling up requests the next
 * page starting at the current item count. Each response goes through showGifts, which replaces
 * the grid for the first page and saves it to the cache, or appends later pages.
 */
package com.solralix.tiger;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.solralix.tiger.adapter.GiftAdapter;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.GiftList;
import com.solralix.ui.view.TopBar;
import com.loopj.android.http.RequestParams;

public class MyGiftActivity extends RootActivity implements PullToRefreshBase.OnRefreshListener2<GridView> {

	private GridView gridView;
	private TopBar titleBar;
	PullToRefreshGridView gridContainer;
	GiftAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_gift);
		titleBar = new TopBar(this);
		titleBar.getBackLayout().setVisibility(View.VISIBLE);
		titleBar.getTitleText().setText("我的礼物");
		gridContainer = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
		gridView = gridContainer.getRefreshableView();
		gridContainer.setOnRefreshListener((PullToRefreshBase.OnRefreshListener2)this);
		gridView.setSelector(android.R.color.transparent);
		adapter = new GiftAdapter(this);
		gridView.setAdapter(adapter);
		// The key joins the class name and muid, so each user has a separate cached first page.
		SolraLixTigerApp.diskCache.load(getClass().getName()+muid, BeibeiBase.class, GiftList.getType(), new GiftCallback(this));
	}
	
	@Override
	public final void onPullDownToRefresh() {
		loadGifts(0);
	}
	
	final void loadGifts(int start){
		RequestParams params = new RequestParams();
		params.put("uid", ""+muid);
		params.put("start", String.valueOf(start));
		// A page is 21 gifts; after one full page, pull-up asks for start 21.
		params.put("size", "21");
		ApiClient.getWithParams(ApiUrls.GET_GIFTS, params, new GiftResponseHandler(this, start));
	}

	/**
	 * An empty or null result leaves the adapter unchanged but still ends the refresh.
	 */
	final void showGifts(BeibeiBase base, int start){
		if(base != null && base.attachment != null){
			GiftList giftList = (GiftList) base.attachment;
			if(giftList.data != null && !giftList.data.isEmpty()){
				if(start == 0){
					// the first page is also kept in the cache
					SolraLixTigerApp.diskCache.save(getClass().getName()+muid, base, new GiftLoggingCallback(this));
					adapter.setGifts(giftList.data);
				}else{
					adapter.addGifts(giftList.data);
				}
			}
		}
		// The empty-state text is set only while the grid holds no gifts.
		if(adapter.getCount() == 0){
			TextView emptyView = new TextView(this);
			emptyView.setGravity(Gravity.CENTER);
			emptyView.setText("您,还没有领取任何礼物,继续加油!");
			gridContainer.setEmptyView(emptyView);
		}
		gridContainer.onRefreshComplete();
	}

	/**
	 * The adapter count is the offset, so the next page begins right after the gifts already
	 * shown.
	 */
	@Override
	public final void onPullUpToRefresh() {
		loadGifts(adapter.getCount());
	}
}
