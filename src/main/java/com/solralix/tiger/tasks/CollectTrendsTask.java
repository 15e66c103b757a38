/*
 * Asks the server, on a background thread, to collect one trend: doInBackground sends the current
 * uid and token plus huid and tid to Constants.collTrends and parses the JSON reply into an
 * XResult. The optional listener gets tStart before the request, then tFinish with the result or
 * tCancel if the task is cancelled. AsyncTask runs these hooks on the UI thread.
 */
package com.solralix.tiger.tasks;

import android.os.AsyncTask;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.callback.imple.TaskCallListener;
import com.solralix.tiger.entity.XResult;
import com.solralix.tiger.http.Constants;
import com.solralix.tiger.http.ServerStub;
import com.solralix.tiger.utils.JsonParser;

import java.util.HashMap;

public class CollectTrendsTask extends AsyncTask<Void, Void, XResult> {

	private TaskCallListener<XResult> listener;
	private long huid;
	private long tid;
	
	public CollectTrendsTask(TaskCallListener<XResult> listener, long huid, long tid){
		this.listener = listener;
		this.huid = huid;
		this.tid = tid;
	}
	
	@Override
	protected XResult doInBackground(Void... params) {
		HashMap<String, String> paras = new HashMap<String, String>();
		String url = Constants.collTrends;
		paras.put("uid", String.valueOf(SolraLixTigerApp.getInstance()
				.getMuid()));
		// Concatenating with "" turns a null token into the text "null" instead of throwing.
		paras.put("token", "" + SolraLixTigerApp.getInstance().getToken());
		paras.put("huid", ""+huid);
		paras.put("tid", ""+tid);
		return JsonParser.getXResult(ServerStub
				.JSONRequest(ServerStub.buildURL(paras, url)));
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		if(listener!=null){
			listener.tCancel();
		}
	}
	
	@Override
	protected void onPostExecute(XResult result) {
		super.onPostExecute(result);
		if(listener!=null){
			listener.tFinish(result);
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(listener!=null){
			listener.tStart();
		}
	}

}
