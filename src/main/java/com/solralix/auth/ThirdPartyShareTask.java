/*
 * Runs one server-side share off the main thread. The caller's parameters get a thirdType entry,
 * are appended to the share endpoint URL, fetched as JSON and parsed into an XResult. The optional
 * TaskCallback hears onStart before the work, then onResult after it, or onCancel instead.
 */
package com.solralix.auth;

import android.os.AsyncTask;

import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.tiger.entity.XResult;
import com.solralix.tiger.utils.JsonResponseParser;

import org.json.JSONObject;

import java.util.HashMap;

public final class ThirdPartyShareTask extends AsyncTask<Void, Void, XResult> {
	private TaskCallback<XResult> callback;
	private HashMap<String, String> params;
	/**
	 * Sent to the server as text; SharePopup passes 1 for Sina or 3 for QQ.
	 */
	private int thirdType;

	public ThirdPartyShareTask(int thirdType, HashMap<String, String> params,
			TaskCallback<XResult> callback) {
		this.thirdType = thirdType;
		this.callback = callback;
		this.params = params;
	}

	@Override
	protected void onPreExecute() {
		if (callback != null) {
			callback.onStart();
		}
	}

	@Override
	protected XResult doInBackground(Void... p) {
		XResult resp = null;

		String url = ApiUrls.SHARE_BOX_ROOM;
		// With no parameters nothing is sent, and onResult receives null.
		if (params == null) {
			return resp;
		}

		{
			// share to third party
			params.put("thirdType", thirdType + "");
			
			String requestUrl = ApiClient2.appendParams(params, url);
			JSONObject result = ApiClient2.loadJsonCached(requestUrl, true, false);
			// The parsed result reaches onPostExecute, and through it the callback's onResult.
			resp = JsonResponseParser.parseXResult(result);
		}

		return resp;
	}

	@Override
	protected void onPostExecute(XResult result) {
		if (callback != null) {
			callback.onResult(result);
		}
	}

	/**
	 * On cancel, only onCancel runs, which closes the dialog; onResult is not called.
	 */
	@Override
	protected void onCancelled() {
		if (callback != null) {
			callback.onCancel();
		}
	}
}
