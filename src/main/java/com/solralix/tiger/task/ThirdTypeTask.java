/*
 * Asks SHARE_ACTIVITY_NEW for the signed-in user's status on a given third-party type and passes
 * the parsed XResult, which may be null, to a TaskCallback.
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

/**
 * 获取用户第三方状态
 */
public final class ThirdTypeTask extends AsyncTask<Void, XResult, XResult> {

	/** The callback. */
	private TaskCallback<XResult> callback;

	/** The third type. */
	private int thirdType = 0;

	/** The source type. */
	private int sourceType = 0;

	/**
	 * Instantiates a new third type task.
	 *
	 * @param thirdType the third type
	 * @param callback the callback
	 */
	public ThirdTypeTask(int thirdType, TaskCallback<XResult> callback) {
		this.thirdType = thirdType;
		// The source type is fixed at 1 for every request.
		this.sourceType = 1;
		this.callback = callback;
	}

	@Override
	protected XResult doInBackground(Void... params) {
		Map<String, String> data = new HashMap<String, String>();
		String url = ApiUrls.SHARE_ACTIVITY_NEW;
		data.put("uid", SolraLixTigerApp.getInstance().getMuid() + "");
		data.put("token", SolraLixTigerApp.getInstance().getToken() + "");
		data.put("thirdType", thirdType + "");
		// The server key is lower-case sourcetype, unlike the camel-case thirdType key.
		data.put("sourcetype", sourceType + "");
		return JsonResponseParser.parseXResult(ApiClient2.loadJsonCached(ApiClient2.appendParams(data, url), true, false));
	}

	@Override
	protected void onPostExecute(XResult result) {
		// No cancel handler is overridden, so a cancelled task does not reach the callback after
		// onStart.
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
}
