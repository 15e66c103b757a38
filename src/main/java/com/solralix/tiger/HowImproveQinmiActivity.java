/*
 * Lists tips for raising intimacy on the shared list base. It sets the title, entity type and an
 * empty-backed adapter before super.onCreate, hides the position bar, then fetches. fetchData
 * shows cached rules at once and passes the cache key and cached result to the network handler.
 */
package com.solralix.tiger;

import android.os.Bundle;
import android.view.View;

import com.solralix.tiger.adapter.VipTipAdapter;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.RulesAttach;
import com.solralix.tiger.playgame.UniversalActivityBase;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class HowImproveQinmiActivity  extends UniversalActivityBase{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		title = "提高亲密度";
		type = RulesAttach.getType();
		ArrayList<String> dataList = new ArrayList<String>();
		adapter = new VipTipAdapter(HowImproveQinmiActivity.this, dataList);
		adapter.notifyDataSetChanged();
		super.onCreate(savedInstanceState);
		findViewById(R.id.my_position_rl).setVisibility(View.GONE);
		fetchData();
		
	}
	
	@Override
	public void fetchData() {		
		String url = ApiUrls.improveQinmiRules;
		// The request carries no parameters, so the cache key is the bare URL and the start offset
		// never changes the request.
		RequestParams params = new RequestParams();

		
		String cacheKey=AsyncHttpClient.getUrlWithQueryString(false, url, params);
		BeibeiBase result = getCache(cacheKey); 
		if (result != null && result.attachment != null ) {
			if (getStart() == 0) {
				bindData(((RulesAttach)result.attachment).roles);
			}			
		}
		requestHandle = ApiClient.getWithHandle(url, params, new HowImproveQinmiResponseHandler(this, cacheKey, result));
		
	}
}
