/*
 * Sends one request to the shutup endpoint with the owner id, the target duid, the current user's
 * uid and token, the type, source and a timestamp, then parses the reply into an RLResult. The
 * listener gets tStart before and tFinish with the result after. Cancelling is not reported,
 * because onCancelled is not overridden.
 */
package com.solralix.tiger.tasks;

import android.os.AsyncTask;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.callback.imple.TaskCallListener;
import com.solralix.tiger.entity.RLResult;
import com.solralix.tiger.http.Constants;
import com.solralix.tiger.http.ServerStub;
import com.solralix.tiger.utils.JsonParser;

import java.util.HashMap;

import org.json.JSONObject;

public class LimitTask extends AsyncTask<Void, Void, RLResult>{
	private int type;
	private long duid;
	private long ownerID;
	private int source;
	private TaskCallListener<RLResult> listener;
	public LimitTask(int type,long duid,long ownerID, TaskCallListener<RLResult> listener,int src) {
		this.type = type;
		this.duid = duid;
		this.ownerID = ownerID;
		this.listener = listener;
		this.source = src;
	}
	@Override
	protected RLResult doInBackground(Void... params) {
		HashMap<String, String> paras = new HashMap<String, String>();
		String url = Constants.shutup;
		paras.put("girluid", ownerID+"");
		paras.put("shutuid", String.valueOf(SolraLixTigerApp.getInstance()
				.getMuid()));
		// String concatenation turns a null token into the text "null" rather than leaving the
		// parameter out.
		paras.put("token", SolraLixTigerApp.getInstance().getToken()+"");
		paras.put("duid", duid+"");
		paras.put("type", type+"");
		paras.put("source", source+"");
		// A fresh timestamp is added to each request.
		paras.put("t", ServerStub.getTimeStamp());
		url = ServerStub.buildURL(paras, url);
		JSONObject localjObject = ServerStub.JSONRequest(url);
		return JsonParser.getRLResult(localjObject);
	}
	@Override
	protected void onPreExecute() {
		if (listener!=null) {
			listener.tStart();
		}
	}
	@Override
	protected void onPostExecute(RLResult result) {
		if (listener!=null) {
			listener.tFinish(result);
		}
	}

}
