/*
 * Posts a removal of users from a post to DEL_BW_USER while a loading popup is shown, then toasts
 * the server message. The signed-in user's uid and token go with every request, along with type
 * and pid. The result is handled on the UI thread, where the popup is dismissed first.
 */
package com.solralix.tiger.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.conch.BeikeDialog;
import com.solralix.tiger.entity.BeiwoUser;
import com.solralix.tiger.entity.XResult;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.JsonResponseParser;
import com.solralix.tiger.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpStatus;

/**
 * Removes the given users from a post and shows the result as a toast.
 */
public final class DeleteUsersTask extends AsyncTask<Void, Integer, XResult> {
	
	/** The users. */
	private ArrayList<BeiwoUser> users;
	
	/** The callback. */
	private AppUtils.IntCallback callback;
	
	/** The activity. */
	private Activity activity;
	
	/** The loading dialog. */
	private BeikeDialog loadingDialog;
	
	/** The target uid. */
	private long targetUid;
	
	/** The type. */
	private int type = 1;
	
	/** The pid. */
	private long pid;
	
	/**
	 * Instantiates a new delete users task.
	 *
	 * @param activity the activity
	 * @param users the users
	 * @param callback the callback
	 * @param pid the pid
	 */
	public DeleteUsersTask(Activity activity, ArrayList<BeiwoUser> users, AppUtils.IntCallback callback, long pid) {
		this.users = users;
		this.type = 1;
		this.activity = activity;
		this.callback = callback;
		this.pid = pid;
	}
	
	@Override
	protected XResult doInBackground(Void... params) {
		Map<String, String> dataMap = new HashMap<String, String>();
		String url = ApiUrls.DEL_BW_USER;
		dataMap.put("uid", SolraLixTigerApp.getInstance().getMuid() + "");
		dataMap.put("token", SolraLixTigerApp.getInstance().getToken() + "");
		dataMap.put("type", type + "");
		dataMap.put("pid", pid + "");
		// Type 0 names a single target through touid instead of a list.
		if (type == 0) {
			dataMap.put("touid", targetUid + "");
		} else if (type == 1 && users != null && users.size() > 0) {
			// The users' uids are joined into one comma list: uids 5 and 7 build ",5,7", and
			// substring(1) leaves "5,7".
			String duids = "";
			for (BeiwoUser user : users) {
				duids += "," + user.uid;
				Logger.info("========", user.toString());
			}
			if (duids.length() == 0) {
				return null;
			}
			String realDuids = duids.substring(1);
			dataMap.put("duids", realDuids);
		}
		return JsonResponseParser.parseXResult(ApiClient2.loadJsonCached(ApiClient2.appendParams(dataMap, url), true,
				true));
	}

	@Override
	protected void onPostExecute(XResult result) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		// A null result shows a fixed retry message; a non-200 status shows the server's own
		// message.
		if (result != null) {
			if (result.status == HttpStatus.SC_OK) {
				// Only a 200 reply with type 1 reaches the callback, which gets the status code.
				if (type == 1 && callback != null) {
					callback.onResult(result.status);
				}
				AppUtils.showToast(activity, result.message, Toast.LENGTH_SHORT);
			} else {
				AppUtils.showToast(activity, result.message, Toast.LENGTH_SHORT);
			}
		} else {
			AppUtils.showToast(activity, "删除失败，请重试!", Toast.LENGTH_SHORT);
		}
	}

	@Override
	protected void onPreExecute() {
		// The popup is created once and reused; without an activity, no popup is shown.
		if (activity != null) {
			if (loadingDialog == null) {
				loadingDialog = DialogUtils.createMessagePopup(activity, "正在处理中...");
			}
			loadingDialog.show();
		}
	}
}
