/*
 * Fetches the device's admin account from the BEAUTY_INIT endpoint on a background thread and
 * hands the outcome to a TaskCallback on the UI thread. The request carries the phone IMSI, read
 * after CrashManagerConstants is loaded from the app context, plus a fixed name. The callback sees
 * onStart before the request, then either onResult or onCancel.
 */
package com.solralix.tiger.task;

import android.os.AsyncTask;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.tiger.utils.JsonResponseParser;
import com.obvinor.beibei.crashmange.CrashManagerConstants;
import com.obvinor.remote.entity.AdminInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class AdminInfoTask extends AsyncTask<Void, Object, Object> {
	
	/** The callback. */
	private TaskCallback<Object> callback;
	
	/**
	 * Instantiates a new admin info task.
	 * 
	 * @param callback the callback
	 */
	public AdminInfoTask(TaskCallback<Object> callback) {
		this.callback = callback;
	}
	
	@Override
	protected Object doInBackground(Void... params) {
		// CrashManagerConstants must be loaded before its PHONE_IMSI is read below.
		CrashManagerConstants.loadFromContext(SolraLixTigerApp.getInstance());
		final String url = ApiUrls.BEAUTY_INIT;
		Map<String, String> data = new HashMap<String, String>();
		data.put("imsi", CrashManagerConstants.PHONE_IMSI);
		data.put("name", "defaultname");
		JSONObject ret = ApiClient2.loadJsonCached(ApiClient2.appendParams(data, url), true, false);
		if (ret != null) {
			// Any status other than 200 returns the parsed error result instead of an AdminInfo,
			// so onResult receives either type, or null, and callers must check which one they
			// got.
			if (ret.optInt("status") != 200) {
				return JsonResponseParser.parseXResult(ret);
			} else {
				JSONObject attach = ret.optJSONObject("attachment");
				if (attach != null) {
					AdminInfo adminInfo = new AdminInfo();
					adminInfo.fromLoginJson(attach);
					// the device account's push binding names its own XMPP user, not the one of the account before
					XmppServerManager.getInstance().refreshXmppServer(adminInfo);
					return adminInfo;
				}
			}
		}
		// Null covers both a failed load and a 200 reply that has no attachment object.
		return null;
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (callback != null) {
			callback.onCancel();
		}
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (callback != null) {
			callback.onResult(result);
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (callback != null) {
			callback.onStart();
		}
	}
}
