/*
 * Logs in with the mobile number and password given as execute arguments 0 and 1, and passes the
 * parsed result to onResult on the main thread. When the result is an AdminInfo, the same
 * background call also fetches the push server settings and stores a push binding, before onResult
 * runs. The result may be null if no JSON came back.
 */
package com.solralix.tiger.tasks;

import android.os.AsyncTask;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.XmppServer;
import com.solralix.tiger.http.Constants;
import com.solralix.tiger.http.ServerStub;
import com.solralix.tiger.utils.JsonParser;
import com.obvinor.beibei.crashmange.CrashManagerConstants;
import com.obvinor.push.PushBind;
import com.obvinor.beibei.push.PushUtils;
import com.obvinor.remote.entity.AdminInfo;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginTask extends AsyncTask<String, Void, Object> {
	private TaskCallback<Object> taskCallListener;
	public  LoginTask(TaskCallback<Object> taskCallListener) {
		this.taskCallListener = taskCallListener;
	}
	
	@Override
	protected Object doInBackground(String... params) {
		HashMap<String, String> paras = new HashMap<String, String>();
		String url = Constants.LOGINURL;
		// At least two arguments are required, or indexing throws before any request is sent.
		paras.put("mobile", params[0]);
		paras.put("pwd", params[1]);
		url = ServerStub.buildURL(paras, url);
		JSONObject jsonObject = ServerStub.JSONRequest(url, false);
		Object loginFlag = null;
		if (jsonObject!=null) {
			loginFlag = JsonParser.getLoginFlag(jsonObject);
			// Only an AdminInfo result triggers push setup; any other result type is returned as
			// it is.
			if (loginFlag instanceof AdminInfo) {
				fetchXmppInfo(loginFlag);
			}
		}
		return loginFlag;
	}
	
	/**
	 * Runs on the background thread, with the fresh login's uid and token, and blocks until the
	 * push server responds.
	 */
	private void fetchXmppInfo(Object object){
		AdminInfo adminInfo = (AdminInfo)object;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", adminInfo.uid+"");
		params.put("token", adminInfo.token);
		params.put("pname", CrashManagerConstants.PACKAGENAME);

		String url = Constants.GET_XMPP_SERVER;
		url = ServerStub.buildURL(params, url);

		String jsonString = ServerStub.StrRequest(url);
		if (jsonString != null) {
			BeibeiBase<XmppServer> xmppServer = XmppServer
					.getXmppServer(jsonString);
			// The push choice and binding are saved only when status is 200 and an attachment is
			// present; otherwise the stored push settings are left unchanged.
			if (xmppServer != null && xmppServer.status == 200
					&& xmppServer.attachment != null) {
				SolraLixTigerApp.getInstance().setPushSelect(
						xmppServer.attachment.getXm());
				PushBind bind = new PushBind();
				// The bound uid comes from the app instance, not from the AdminInfo used for the
				// request.
				bind.setUid(SolraLixTigerApp.getInstance().getMuid());
				bind.setAppId(1 + "");
				bind.setChannelId("22");
				bind.setUserId(xmppServer.attachment.getServerid() + "");
				PushUtils.saveBindPushInfo(SolraLixTigerApp.getInstance(), bind);
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (taskCallListener!=null) {
			taskCallListener.onStart();
		}
	}
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (taskCallListener!=null) {
			taskCallListener.onResult(result);
		}
	}
	
}
