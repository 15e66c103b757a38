/*
 * Looks up profile data for users not yet stored as friends, one request at a time on a background
 * thread. getUserInfo creates the executor on first use and queues work. fetchUserInfo skips
 * non-positive ids and known friends and calls the stranger-info endpoint through ServerStub. It
 * then stores the first returned user, updates its meet relation and broadcasts a refresh locally.
 */
package com.solralix.tiger.service;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.db.MsgDBOperrator;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.http.BeiBeiRestClient;
import com.solralix.tiger.http.Constants;
import com.solralix.tiger.api.GsonProvider;
import com.solralix.tiger.http.ServerStub;
import com.solralix.tiger.unknown.EncounterRelationship;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.obvinor.remote.entity.User;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FetchStrangerInfoTask {
	
	/**
	 * Created eagerly when the class loads; getInstance always returns this one object.
	 */
	private static FetchStrangerInfoTask task = new FetchStrangerInfoTask();
	private FetchStrangerInfoTask(){}
	private ThreadPoolExecutor mExecutor;
	
	public static FetchStrangerInfoTask getInstance(){
		
		return task;
	}
	
	private void createExecutor(){
		// One thread and an unbounded queue, so lookups run in submit order and none are rejected.
		mExecutor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
	}
	
	public void getUserInfo(final long uid){
		// The executor is made on the first call, not in the constructor.
		if (mExecutor == null) {
			createExecutor();
		}
		mExecutor.execute(new Runnable() {
			
			@Override
			public void run() {
				fetchUserInfo(uid);
			}
		});
	}

	private void fetchUserInfo(long uid) {
		// Ids of zero or below, and users already saved as friends, end the task with no request.
		if (uid == 0 || uid < 0 || MsgDBOperrator.getDBOInstance().getFriend(uid)!=null) {
			return;
		}
		
		RequestParams params = new RequestParams();
		params.put("uid", ""+SolraLixTigerApp.getInstance().getMuid());
		params.put("touids",""+uid);
		params.put("token", SolraLixTigerApp.getInstance().getToken());
		// The token travels in the query string, so it becomes part of the URL that ServerStub
		// caches under.
		String url = AsyncHttpClient.getUrlWithQueryString(false, Constants.GET_STRANGER_INFO,params);
		// StrRequest(url) asks only the server; a JSON-shaped reply is also saved offline.
		String jsonString = ServerStub.StrRequest(url);
		if (jsonString == null ||!BeiBeiRestClient.isGoodJson(jsonString)) {
			return;
		}
		BeibeiBase<List<User>> base = GsonProvider.getGson().fromJson(jsonString, new TypeToken<BeibeiBase<List<User>>>(){}.getType());
		// Only the first user is used, even if the list holds more.
		if (base != null&&base.attachment!=null&&base.attachment.size()>0) {
			User user = base.attachment.get(0);
			MsgDBOperrator.getDBOInstance().addFriend(user);
			EncounterRelationship.updateShip(user.uid, user.meet);
			// Sent after the database write, so receivers refreshing on this intent can read the
			// stored friend.
			LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).sendBroadcast(new Intent("com.beibei.reciver.refresh_receive_primsg"));
		}
	}
}
