/*
 * Looks up player profiles for a uids string on a background thread and stores any returned
 * players with WodiPlayer.saveList. On the main thread, a non-empty result is broadcast locally
 * under the player_update action, with the players as a parcelable list extra. An empty or null
 * uids string returns null without making a request.
 */
package com.solralix.tiger.wodi.request;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.wodi.entity.WodiPlayer;
import com.solralix.tiger.wodi.entity.WodiPlayerAttach;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class PlayerFetchTask extends AsyncTask<Void, Void, ArrayList<WodiPlayer>>{
	
	private String uids;

	public PlayerFetchTask(String uids) {
		this.uids=uids;
	}

	@Override
	protected ArrayList<WodiPlayer> doInBackground(Void... params) {
		if(TextUtils.isEmpty(uids)){
			return null;
		}
		Map<String, String> params2=new HashMap<>();
		String url=ApiUrls.GET_SPY_USERS;
		long uid=SolraLixTigerApp.getInstance().getMuid();
		String token=SolraLixTigerApp.getInstance().getToken();
		params2.put("uid", String.valueOf(uid));
		params2.put("token", token);
		params2.put("uids", uids);
		String json=ApiClient2.appendParams(params2, url);
		json=ApiClient2.loadStringCached(json, true, false);
		BeibeiBase b=WodiPlayerAttach.getWodiPlayer(json);
		ArrayList<WodiPlayer> users=null;
		// Players are used only when the reply parsed and its status is 200. Otherwise null is
		// returned and nothing is broadcast.
		if ((b!=null && b.status==200)) {
			WodiPlayerAttach playerAttach=(WodiPlayerAttach) b.attachment;
			if(playerAttach!=null){
				users=playerAttach.getUsers();
				if(users!=null && !users.isEmpty()){
					WodiPlayer.saveList(users);
				}
			}
		}
		return users;
	}
	@Override
	protected void onPostExecute(ArrayList<WodiPlayer> result) {
		super.onPostExecute(result);
		// Null and empty results send no broadcast, so receivers hear only about lists that hold
		// players.
		if(result!=null && !result.isEmpty()){
			
			Context context=SolraLixTigerApp.getInstance();
			Intent in=new Intent("com.solralix.tiger.wodi.player_update");
			in.putParcelableArrayListExtra("players", result);
			LocalBroadcastManager.getInstance(context).sendBroadcast(in);
		}
	} 
	
}
