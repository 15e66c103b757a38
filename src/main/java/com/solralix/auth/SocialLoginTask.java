/*
 * Sends the server bind request for a finished Weibo (70) or QQ (71) login on a background thread
 * and reports to a TaskCallback. doInBackground reads the provider token from the
 * SocialAuthManager singleton, so it must run after the login listener stored it. onPostExecute
 * sets the account flags and refreshes account info on the main thread.
 */
package com.solralix.auth;

import android.os.AsyncTask;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.accountmanager.AccountUtils;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.tiger.entity.XResult;

import java.util.HashMap;

import org.json.JSONObject;

public final class SocialLoginTask extends AsyncTask{
	
	private  TaskCallback<XResult> callback;
	private long userId;
	private String token;
	private int type;
	
	

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		if(callback!=null)
			callback.onStart();
	}

	public SocialLoginTask(long userId,String token,int type,TaskCallback<XResult> callback){
		this.userId = userId;
		this.token = token;
		this.type = type;
		this.callback = callback;
	}
	
	/**
	 * Other types leave url empty. token+"" sends the text null when token is null. Only a
	 * response with status 200 yields an XResult; anything else, including no response, returns
	 * null.
	 */
	@Override
	protected final Object doInBackground(Object... params) {
		String url = "";
		HashMap<String, String> map = new HashMap<String, String>();
		switch (type) {
		case 70:
			url = ApiUrls.SINA_LOGIN;
			if(SocialAuthManager.getInstance().sinaToken != null){
				map.put("sinaToken", SocialAuthManager.getInstance().sinaToken.getToken());
				map.put("sinaUid", SocialAuthManager.getInstance().sinaToken.getUid());
				map.put("expirein", SocialAuthManager.getInstance().sinaToken.getExpiresTime()+"");
			}
			break;
		case 71:
			url = ApiUrls.QQ_LOGIN;
			map.put("oauth_token", SocialAuthManager.getInstance().qqToken);
			
			break;

		}
		map.put("uid", userId+"");
		map.put("token", token+"");
		JSONObject jsonObject = ApiClient2.loadJsonCached(ApiClient2.appendParams(map,  url), true, false);
		XResult result = null;
		if(jsonObject!=null){
			if(200==jsonObject.optInt("status")){
				result = new XResult();
				result.status = 200;
				
			}
		}
		return result;
	}

	@Override
	protected final void onPostExecute(Object result) {
		
		super.onPostExecute(result);

		// The if guards only the switch, so account info is refreshed and the callback runs even
		// for a null result. Type 71 falls into default, which only breaks.
		if(result!=null)
		switch (type) {
		case 70:
			SolraLixTigerApp.getInstance().adminInfo.hassina = 1;
			break;
		case 71:
			SolraLixTigerApp.getInstance().adminInfo.hasqq = 1;
		default:
			break;
		}
		AccountUtils.updateAccoutInfo(SolraLixTigerApp.getInstance(), false);
		if(callback!=null)
			callback.onResult((XResult)result);
	}

	
	
}
