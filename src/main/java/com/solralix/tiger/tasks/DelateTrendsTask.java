/*
 * Deletes one trend on a background thread: doInBackground sends the current uid, token and tid to
 * Constants.delTrends and parses the JSON reply into an XResult. The optional TaskCallListener
 * gets tStart before the request, then tFinish with the result or tCancel when the task is
 * cancelled. AsyncTask runs these hooks on the UI thread.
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

import org.json.JSONObject;

public class DelateTrendsTask extends AsyncTask<Void, Void, XResult> {

	private TaskCallListener<XResult> taskCallListener;
	private long tid;
	
	public DelateTrendsTask(TaskCallListener<XResult> taskCallListener, long tid) {
		this.taskCallListener = taskCallListener;
		this.tid = tid;
	}
	
	@Override
	protected XResult doInBackground(Void... params) {
		HashMap<String, String> paras = new HashMap<String, String>();
		String url = Constants.delTrends;
		paras.put("uid",
				String.valueOf(SolraLixTigerApp.getInstance().getMuid()));
		paras.put("token", "" + SolraLixTigerApp.getInstance().getToken());
		paras.put("tid", "" + tid);
		JSONObject jsonObject = ServerStub.JSONRequest(ServerStub.buildURL(
				paras, url));
		return JsonParser.getXResult(jsonObject);
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();		
		if(taskCallListener != null)
			taskCallListener.tCancel();
	}
	
	@Override
	protected void onPostExecute(XResult result) {
		super.onPostExecute(result);
		// A null listener is allowed; every hook checks for it before calling.
		if(taskCallListener!=null)
			taskCallListener.tFinish(result);
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(taskCallListener!=null)
			taskCallListener.tStart();	
	}

}
