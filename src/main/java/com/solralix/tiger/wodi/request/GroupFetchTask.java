/*
 * Fetches the game users of one group on a background thread, sending the app's uid and token with
 * the group id. It returns the parsed BeibeiBase, or null when the reply is not JSON.
 */
package com.solralix.tiger.wodi.request;

import android.os.AsyncTask;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.entity.BeibeiBase;

import java.util.HashMap;
import java.util.Map;

public final class GroupFetchTask extends AsyncTask<Void, Void, BeibeiBase> {
	
	private long groupId;

	public GroupFetchTask(long groupId) {
		this.groupId=groupId;
	}
	
	@Override
	protected BeibeiBase doInBackground(Void... params) {
		
		Map<String, String> params2=new HashMap<>();
		
		String url=ApiUrls.GET_GAME_USERS;
		
		long uid=SolraLixTigerApp.getInstance().getMuid();
		String token=SolraLixTigerApp.getInstance().getToken();
		params2.put("uid", String.valueOf(uid));
		params2.put("token", token);
		params2.put("sgid", groupId+"");
		
		String json=ApiClient2.appendParams(params2, url);
		json=ApiClient2.loadStringCached(json, true, false);

		// The check keeps an empty body or non-JSON text from reaching the parser and yields null
		// instead.
		if((ApiClient.isJsonOrArray(json))){
			return BeibeiBase.getMessage(json);
		}
		
		return null;
	}

}
