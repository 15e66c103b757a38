/*
 * Sends a request to RETURN_GIFT for a target user and group on behalf of the signed-in user,
 * passing the parsed XResult to a TaskCallback. The callback sees onStart, then onResult or
 * onCancel, plus onProgress for any published values.
 */
package com.solralix.tiger.task;

import android.os.AsyncTask;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.tiger.entity.XResult;
import com.solralix.tiger.utils.JsonResponseParser;

import java.util.HashMap;
import java.util.Map;

public final class UidQueryTask extends AsyncTask<Void, XResult, XResult> {

	private TaskCallback<XResult> callback;
	private long targetUid;
	private long groupId;
	private long baduid = 0;
	
	public UidQueryTask(TaskCallback<XResult> callback, long duid, long sgid) {
		this.callback = callback;
		this.targetUid = duid;
		this.groupId = sgid;
		baduid = 0;
	}
	
	@Override
	protected XResult doInBackground(Void... params) {
		Map<String, String> data = new HashMap<String, String>();
		String url = ApiUrls.RETURN_GIFT;
		data.put("uid", "" + SolraLixTigerApp.getInstance().getMuid());
		data.put("token", "" + SolraLixTigerApp.getInstance().getToken());
		data.put("duid", "" + targetUid);
		data.put("sgid", "" + groupId);
		// A timestamp from ApiClient2.timestamp() is added to each request.
		data.put("t", ApiClient2.timestamp());
		// baduid is sent only when it is positive.
		if (baduid > 0) {
			data.put("baduid", "" + baduid);
		}
		return JsonResponseParser.parseXResult(ApiClient2.loadJsonCached(ApiClient2.appendParams(data, url), true, false));
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (callback != null) {
			callback.onCancel();
		}
	}
	
	@Override
	protected void onPostExecute(XResult result) {
		// The result may be null; it is passed on without a check.
		if (callback != null) {
			callback.onResult(result);
		}
	}
	
	@Override
	protected void onPreExecute() {
		if (callback != null) {
			callback.onStart();
		}
	}
	
	@Override
	protected void onProgressUpdate(XResult... values) {
		super.onProgressUpdate(values);
		if (callback != null) {
			callback.onProgress(values);
		}
	}

}
