/*
 * Runs one server share off the main thread: it adds the platform id to the given parameter map,
 * requests the share URL and parses the JSON reply into an XResult. Listener callbacks run on the
 * main thread at start, finish and cancel; a null map returns null without any request.
 */
package com.solralix.sns;

import android.os.AsyncTask;

import com.solralix.tiger.callback.imple.TaskCallListener;
import com.solralix.tiger.entity.XResult;
import com.solralix.tiger.http.Constants;
import com.solralix.tiger.http.ServerStub;
import com.solralix.tiger.utils.JsonParser;

import java.util.HashMap;

import org.json.JSONObject;

public class ShareTask extends AsyncTask<Void, Void, XResult> {
	private TaskCallListener<XResult> listener;
	private int snsId;
	private HashMap<String,String> hashMap;
	
	public ShareTask(int sns, HashMap<String,String> map,TaskCallListener<XResult> listener) {
		snsId = sns;
		this.listener = listener;
		hashMap = map;
	}

	@Override
	protected void onPreExecute() {
		if (listener!=null) {
			listener.tStart();
		}
	}

	@Override
	protected void onPostExecute(XResult result) {
		if (listener!=null) {
			listener.tFinish(result);
		}
	}

	@Override
	protected void onCancelled() {
		if (listener!=null) {
			listener.tCancel();
		}
	}

	@Override
	protected XResult doInBackground(Void... params) {
		String url = Constants.shareBoxRoom;
		if (hashMap==null) {
			return null;
		}
		// thirdType carries snsId, which ShareSNS sets to 1 for Sina or 3 for QQ.
		hashMap.put("thirdType", snsId+"");
		JSONObject rew=ServerStub.JSONRequest(ServerStub.buildURL(hashMap,url),false);
		XResult result = JsonParser.getXResult(rew);
		return result;

	}

}
