/*
 * Refreshes a payment rule set by reading the locally cached rule JSON for a key, taking its
 * version, and requesting the getVarr endpoint with uid, token and that version. Unless the built
 * URL contains a marker string, the response is cached under the same key and then parsed into a
 * RuleModel list. The listener gets tStart, then tFinish with the list (null when the marker
 * suppresses the request), or tCancel on cancellation.
 */
package com.solralix.tiger.tasks;

import android.os.AsyncTask;

import com.solralix.pay.RuleModel;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.callback.imple.TaskCallListener;
import com.solralix.tiger.entity.MArrayList;
import com.solralix.tiger.fragments.ChargeCoinFragment;
import com.solralix.tiger.http.Constants;
import com.solralix.tiger.http.ServerStub;
import com.solralix.tiger.utils.JsonParser;
import com.solralix.tiger.utils.OfflineUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class MGetRuleTask extends
		AsyncTask<Void, Void, MArrayList<RuleModel>> {
	/**
	 * The cache key given to the constructor; doInBackground declares a local url that hides it,
	 * so this.url is used explicitly for saving.
	 */
	private String url = null;
	private TaskCallListener<MArrayList<RuleModel>> listener;

	public MGetRuleTask(String url,TaskCallListener<MArrayList<RuleModel>> listener) {
		this.url = url;
		this.listener = listener;
	}

	@Override
	protected MArrayList<RuleModel> doInBackground(Void... params) {
		JSONObject locaObject = ChargeCoinFragment.getLocalRuleJsonObject(url);
		// The cached version goes to the server as vs.
		int vs = JsonParser.getXRuleVersion(locaObject);
		HashMap<String, String> paras = new HashMap<String, String>();
		String url = Constants.getVarr;
		paras.put("uid", SolraLixTigerApp.getInstance().getMuid() + "");
	    paras.put("token", SolraLixTigerApp.getInstance().getToken()+"");
		paras.put("vs", vs + "");
		url = ServerStub.buildURL(paras, url);
		MArrayList<RuleModel> arrayList = null;
		// When the built URL contains "D_801" no request is sent and the task finishes with null.
		if (url.indexOf("D_801") == -1) {
			JSONObject jsonObject = ServerStub.getRule(url);
			// The response is saved under the cache key before it is parsed.
			OfflineUtil.saveXRule(jsonObject, this.url);
			arrayList = JsonParser.getXRule(jsonObject);
		}
		return arrayList;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (listener != null) {
			listener.tStart();
		}
	}

	@Override
	protected void onPostExecute(MArrayList<RuleModel> result) {
		super.onPostExecute(result);
		if (listener != null) {
			listener.tFinish(result);
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (listener != null) {
			listener.tCancel();
		}
	}

}
