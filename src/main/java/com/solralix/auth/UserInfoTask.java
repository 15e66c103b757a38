/*
 * Fetches the admin profile for a Weibo (1) or QQ (3) bind on a background thread and copies it
 * into the app's adminInfo. Like SocialLoginTask, it takes the provider token from the
 * SocialAuthManager singleton. It then hands the parsed AdminInfo to XmppServerManager before
 * returning it to onPostExecute and the callback.
 */
package com.solralix.auth;

import android.os.AsyncTask;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.task.XmppServerManager;
import com.solralix.tiger.utils.JsonResponseParser;
import com.obvinor.remote.entity.AdminInfo;

import java.util.HashMap;

public final class UserInfoTask extends AsyncTask{

	private  TaskCallback<AdminInfo> callback;
	private long userId;
	private String token;
	private int type;
	
	

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		if(callback!=null)
			callback.onStart();
	}

	public UserInfoTask(long userId,String token,int type,TaskCallback<AdminInfo> callback){
		this.userId = userId;
		this.token = token;
		this.type = type;
		this.callback = callback;
	}
	@Override
	protected final Object doInBackground(Object... params) {
		String url = "";
		HashMap<String, String> map = new HashMap<String, String>();
		// Only types 1 and 3 set an endpoint; any other type leaves url empty.
		switch (type) {
		case 1:
			url = ApiUrls.SINA_BIND;
			if(SocialAuthManager.getInstance().sinaToken != null){
				map.put("sinaToken", SocialAuthManager.getInstance().sinaToken.getToken());
				map.put("sinaUid", SocialAuthManager.getInstance().sinaToken.getUid());
				map.put("expirein", SocialAuthManager.getInstance().sinaToken.getExpiresTime()+"");
			}
			break;
		case 3:
			url = ApiUrls.QQ_BIND;
			map.put("oauth_token", SocialAuthManager.getInstance().qqToken);
			break;

		}
		map.put("uid", userId+"");
		map.put("token", token+"");
		BeibeiBase beibeiBase = JsonResponseParser.parseBeibeiAdminInfo(ApiClient2.loadJsonCached(ApiClient2.appendParams(map,  url), true, false));
		// The XMPP server is refreshed here on the background thread as soon as a response parses;
		// when parsing yields nothing, null is returned.
		if(beibeiBase!=null)
			XmppServerManager.getInstance().refreshXmppServer((AdminInfo)beibeiBase.attachment);
		
		return beibeiBase!=null?(AdminInfo)beibeiBase.attachment:null;
	}

	@Override
	protected final void onPostExecute(Object adminInfo) {
		
		super.onPostExecute(adminInfo);

		// Only face, gender and nickname are copied; the callback receives the AdminInfo, or null,
		// either way.
		if(adminInfo!=null){
			SolraLixTigerApp.getInstance().adminInfo.headface = ((AdminInfo) adminInfo).getFace();
			SolraLixTigerApp.getInstance().adminInfo.gender = ((AdminInfo) adminInfo).gender;
			SolraLixTigerApp.getInstance().adminInfo.nickname = ((AdminInfo) adminInfo).nickname;
		}
		if(callback!=null)
			callback.onResult((AdminInfo)adminInfo);
	}

}
