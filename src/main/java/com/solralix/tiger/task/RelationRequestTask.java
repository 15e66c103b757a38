/*
 * Sends one relation request in the background and parses the JSON reply into an RLResult for the
 * listener. The query carries the target uid, the current user's uid and token, duid, type, source
 * and a timestamp.
 */
package com.solralix.tiger.task;

import android.os.AsyncTask;
import org.json.JSONObject;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.tiger.entity.RLResult;
import com.solralix.tiger.utils.JsonResponseParser;

import java.util.HashMap;

public final class RelationRequestTask extends AsyncTask {

	private int type = 0;
	private long duid = 0;
	private long girlUid = 0;
	private TaskCallback<RLResult> listener = null;
	private int source = 0; 

	/**
	 * The uid argument is stored as girlUid and sent as girluid; the current user's own id is sent
	 * separately as shutuid.
	 */
	public RelationRequestTask(int type ,long duid, long uid, TaskCallback<RLResult> listener, int source){

		this.type = type;
		this.duid = duid;
		this.girlUid = uid;
		this.listener = listener;
		this.source = source;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		RLResult rLResult = null;

		String url = ApiUrls.SHUTUP;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("girluid", "" + girlUid);
		map.put("shutuid", "" + SolraLixTigerApp.getInstance().getMuid());
		map.put("token", SolraLixTigerApp.getInstance().getToken() + "");
		map.put("duid", "" + duid);
		map.put("type", "" + type);
		map.put("source", "" + source);
		// The timestamp comes from ApiClient2 and changes on each call, so two requests with the
		// same other values still build different URLs.
		map.put("t", ApiClient2.timestamp());

		url = ApiClient2.appendParams(map, url);

		JSONObject json = ApiClient2.loadJsonCached(url, true,true);

		rLResult = JsonResponseParser.parseRLResult(json);


		return rLResult;
	}


	/**
	 * There is no onCancelled override, so if the task is cancelled the listener gets neither
	 * onResult nor a cancel notice.
	 */
	@Override
	protected final void onPostExecute(Object result) {

		RLResult rLResult = (RLResult) result;

		if(listener != null){
			listener.onResult(rLResult);
		}

	}

	@Override
	protected final void onPreExecute() {
		if(listener != null){
			listener.onStart();
		}
	}

}
