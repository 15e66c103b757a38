package com.solralix.auth;

import android.os.AsyncTask;

import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.tiger.entity.XResult;
import com.solralix.tiger.utils.JsonResponseParser;

import org.apache.http.HttpResponse;

import java.util.HashMap;

/**
 * Posts one third-party share request off the UI thread and reports the result through the
 * callback.
 */
public final class ThirdPartyShareTask extends AsyncTask<Void, Void, XResult> {
	private TaskCallback<XResult> callback;
	private HashMap<String, String> params;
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

		String url = ApiUrls.THIRD_PARTY_SHARE;
		// With no parameters nothing is sent, and onSuccess receives null.
		if (params == null) {
			return resp;
		}

		{
			// share to third party
			params.put("thirdType", thirdType + "");
			
			HttpResponse hp = ApiClient2.request(params, url);
			String result = ApiClient2.readResponse(hp, true, false);
			resp = JsonResponseParser.parseXResult(result);
		}

		return resp;
	}

	@Override
	protected void onPostExecute(XResult result) {
		if (callback != null) {
			callback.onSuccess(result);
		}
	}

	/**
	 * On cancel, only onFinish runs, which closes the dialog; onSuccess is not called.
	 */
	@Override
	protected void onCancelled() {
		if (callback != null) {
			callback.onFinish();
		}
	}
}
