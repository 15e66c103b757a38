/*
 * Loads one user's admin profile off the main thread by sending that user's id to the tag endpoint
 * and parsing the JSON reply into an AdminInfo. The optional TaskCallback receives onStart before
 * the request, then onResult with the parsed object, or onCancel if the task is cancelled. The
 * casts in onPostExecute and onProgressUpdate depend on doInBackground returning an AdminInfo,
 * because the raw AsyncTask type gives no type checks.
 */
package com.solralix.tiger.task;

import android.os.AsyncTask;
import org.json.JSONObject;

import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.tiger.utils.JsonResponseParser;
import com.obvinor.remote.entity.AdminInfo;

import java.util.HashMap;

public final class AdminInfoLoadTask extends AsyncTask{

	private TaskCallback<AdminInfo> listener = null;
	/**
	 * The -1 default is always replaced by the constructor argument.
	 */
	private long userId = -1;

	public AdminInfoLoadTask(long userId, TaskCallback<AdminInfo> listener){
		this.userId = userId;
		this.listener = listener;
	}

	@Override
	protected final Object doInBackground(Object[] params) {

		AdminInfo info = null;

		HashMap<String ,String> map = new HashMap<String ,String>();
		String url = ApiUrls.GET_MY_TAG;
		// The id is sent as its decimal text, so a userId of 42 gives uid=42.
		map.put("uid", userId + "");
		String requestURL = ApiClient2.appendParams(map, url);

		JSONObject responseJson = ApiClient2.loadJsonCached(requestURL, true, true);
		// Whatever the parser returns, null included, is passed unchanged to onPostExecute and
		// then to onResult.
		info = JsonResponseParser.parseAdminInfo(responseJson);
		return info;
	}
	@Override
	protected final void onCancelled() {
		super.onCancelled();
		if (listener != null){
			listener.onCancel();
		}
	}
	@Override
	protected final void onPostExecute(Object result) {
		AdminInfo info = (AdminInfo) result;
		super.onPostExecute(info);
		if (listener != null){
			listener.onResult(info);
		}
	}
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		if (listener != null){
			listener.onStart();
		}
	}

	@Override
	protected final void onProgressUpdate(Object[] values) {
		// This runs only through publishProgress, and doInBackground never calls it, so onProgress
		// is not reached in the current flow.
		AdminInfo[] info = (AdminInfo[]) values;
		super.onProgressUpdate(info);

		if (listener != null){
			listener.onProgress(info);
		}
	}



}
