/*
 * Shows the hot game ranking on the shared list base. onCreate assigns the title, entity type and
 * an adapter over an empty list before calling super. It then hides the position bar, removes
 * dividers and fetches. fetchData requests one page by uid, offset and page size. It binds any
 * cached first page at once, then hands the cache key and cached result to the network response
 * handler.
 */
package com.solralix.tiger;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solralix.tiger.adapter.HotGameAdapter;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.HotGame;
import com.solralix.tiger.entity.HotGameList;
import com.solralix.tiger.playgame.UniversalActivityBase;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class HotGameListActivity extends UniversalActivityBase{

	/**
	 * Builds the Intent that opens this screen.
	 */
	public static Intent newIntent(Context packgeContext) {
		return new Intent(packgeContext, HotGameListActivity.class);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// title, type and adapter are set before super.onCreate so they are already in place when
		// the base class's onCreate runs.
		title = "最热游戏";
		type = HotGameList.getType();
		ArrayList<HotGame> dataList = new ArrayList<HotGame>();
		adapter = new HotGameAdapter(HotGameListActivity.this, dataList);
		adapter.notifyDataSetChanged();
		super.onCreate(savedInstanceState);
		findViewById(R.id.my_position_rl).setVisibility(View.GONE);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		fetchData();	
	}
	
	@Override
	public void fetchData() {		
		String url = ApiUrls.GET_HOT_GAME_RANK;
		RequestParams params = new RequestParams();
		params.put("uid", "" + SolraLixTigerApp.getInstance().getMuid());
		params.put("start", "" + getStart());
		params.put("size", "" + ONECE_LOAD_SIZE);

		// The cache key is the full URL with its query string, so each offset and user gets its
		// own entry.
		String cacheKey = AsyncHttpClient.getUrlWithQueryString(false, url, params);
		BeibeiBase result = getCache(cacheKey); 
		if (result != null && result.attachment != null ) {
			// Cached data is shown only for the first page. Later offsets wait for the network
			// handler.
			if (getStart() == 0) {
				bindData(((HotGameList)result.attachment).apps);
			}			
		}
		requestHandle = ApiClient.getWithHandle(url, params, new HotGameListResponseHandler(this, cacheKey, result));
	}
}
