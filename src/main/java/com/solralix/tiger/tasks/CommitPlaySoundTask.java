/*
 * Tells the server that the sound of trend tid was played: doInBackground sends the current uid,
 * token and tid to Constants.playTrendSound and parses the JSON reply into an XResult. No listener
 * is held and the lifecycle hooks only call super, so callers only execute the task and get no
 * result back.
 */
package com.solralix.tiger.tasks;

import android.os.AsyncTask;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.entity.XResult;
import com.solralix.tiger.http.Constants;
import com.solralix.tiger.http.ServerStub;
import com.solralix.tiger.utils.JsonParser;

import java.util.HashMap;

import org.json.JSONObject;

public class CommitPlaySoundTask extends AsyncTask<Void, Void, XResult> {

	private long tid;
	public CommitPlaySoundTask(long tid) {
		this.tid = tid;
	}


	@Override
	protected XResult doInBackground(Void... params) {
		HashMap<String, String> paras = new HashMap<String, String>();
		String url = Constants.playTrendSound;
		paras.put("uid", String.valueOf(SolraLixTigerApp.getInstance().getMuid()));
		paras.put("token", ""+SolraLixTigerApp.getInstance().getToken());
		paras.put("tid",""+tid);
		JSONObject jsonObject = ServerStub.JSONRequest(ServerStub.buildURL(paras, url),false);
		return JsonParser.getXResult(jsonObject);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}
	
	@Override
	protected void onPostExecute(XResult result) {
		super.onPostExecute(result);

	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		
	}
}
