/*
 * Reports a third-party share to the server in the background. The current user's uid and token,
 * plus thirdType and sourcetype, go to the share endpoint, and the JSON reply is turned into an
 * XResult. The listener, if set, gets tStart before the request and tFinish with the result after
 * it, both on the main thread.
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

public class ShareLinkerTask extends AsyncTask<Void, Void, XResult>{

	private int thirdType = 0;
	private int sourcetype = 0;
	private TaskCallListener<XResult> listtner;
	public ShareLinkerTask(int thirdType, int sourcetype, TaskCallListener<XResult> l) {
		this.thirdType = thirdType;
		this.sourcetype = sourcetype;
		listtner = l;
	}

	@Override
	protected XResult doInBackground(Void... params) {
		HashMap<String, String> paras = new HashMap<String, String>();
		String url = Constants.shareptp;
		// Concatenating with "" turns each value into text, so a null token is sent as the text
		// "null".
		paras.put("uid", "" + SolraLixTigerApp.getInstance().getMuid());
		paras.put("token", "" + SolraLixTigerApp.getInstance().getToken());
		paras.put("thirdType", "" + thirdType);
		paras.put("sourcetype", "" + sourcetype);
		JSONObject json = ServerStub.JSONRequest(ServerStub.buildURL(paras, url), false);
		return JsonParser.getXResult(json);
	}
	
	@Override
	protected void onPreExecute() {
		if(listtner != null) {
			listtner.tStart();
		}
	}
	
	@Override
	protected void onPostExecute(XResult result) {
		if(listtner != null) {
			// Whatever getXResult returned reaches the listener unchanged.
			listtner.tFinish(result);
		}
	}
	
}
