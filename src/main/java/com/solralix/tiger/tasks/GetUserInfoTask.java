/*
 * Fetches one user's profile by uid on a background thread and parses it into an AdminInfo. The
 * listener gets tStart before the request, tFinish with the parsed result afterwards, and tCancel
 * on cancellation; progress is forwarded only if publishProgress is called. A null listener is
 * tolerated in every callback.
 */
package com.solralix.tiger.tasks;

import android.os.AsyncTask;

import com.solralix.tiger.callback.imple.TaskCallListener;
import com.solralix.tiger.http.Constants;
import com.solralix.tiger.http.ServerStub;
import com.solralix.tiger.utils.JsonParser;
import com.obvinor.remote.entity.AdminInfo;

import java.util.HashMap;

import org.json.JSONObject;

public class GetUserInfoTask extends AsyncTask<String, AdminInfo, AdminInfo> {
	private long uid;
	private TaskCallListener<AdminInfo> callListener;
	public GetUserInfoTask(long uid,TaskCallListener<AdminInfo> callListener) {
		this.uid = uid;
		this.callListener = callListener;
	}
	@Override
	protected AdminInfo doInBackground(String... params) {
		AdminInfo adminInfo = null;
		HashMap<String, String> paras = new HashMap<String, String>();
		String url = Constants.USER_INFO;
		paras.put("uid", uid+"");
		url = ServerStub.buildURL(paras, url);
		JSONObject localjObject = ServerStub.JSONRequest(url);
		adminInfo = JsonParser.getMyProfile(localjObject);
		return adminInfo;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (callListener!=null) {
			callListener.tStart();
		}
	}
	@Override
	protected void onPostExecute(AdminInfo result) {
		super.onPostExecute(result);
		if (callListener!=null) {
			callListener.tFinish(result);
		}
	}
	@Override
	protected void onProgressUpdate(AdminInfo... values) {
		super.onProgressUpdate(values);
		if (callListener!=null) {
			callListener.tProgressUpdate(values);
		}
	}
	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (callListener!=null) {
			callListener.tCancel();
		}
	}
	
}
