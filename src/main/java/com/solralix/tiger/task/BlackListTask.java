/*
 * AsyncTask that sends one blacklist request, with the type fixed by the constructor used.
 * doInBackground builds uid, token, type and the target ids into a URL for Constants.blackList and
 * parses the reply into an XResult. onPostExecute closes the loading dialog and shows a toast for
 * the outcome.
 */
package com.solralix.tiger.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.conch.LoadingDialog;
import com.solralix.tiger.entity.XResult;
import com.solralix.tiger.http.Constants;
import com.solralix.tiger.http.ServerStub;
import com.solralix.tiger.setting.BlackListActivity;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.JsonParser;
import com.solralix.tiger.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adds one user to, or removes checked users from, the blacklist, using BLACKTYPE_ADD or
 * BLACKTYPE_REMOVE.
 */
public class BlackListTask extends AsyncTask<Void, Void, XResult>{

	public static final int BLACKTYPE_ADD = 0;
	public static final int BLACKTYPE_REMOVE = 1;

	/**
	 * Target uid, used only for BLACKTYPE_ADD.
	 */
	private long touid;
	private int type;
	private LoadingDialog dialog;
	private Activity activity;
	/**
	 * Rows from the blacklist screen; only those with selected set are sent for removal.
	 */
	private ArrayList<BlackListActivity.BlackListItem> removeusers;
	/**
	 * Receives the status after a successful removal; may be null.
	 */
	private AppUtils.IntCallback removeListener;

	//添加到黑名单
	public BlackListTask(Activity activity,long touid){
		this.touid = touid;
		this.type = BLACKTYPE_ADD;
		this.activity = activity;
	}

	//移出黑名单
	public BlackListTask(Activity activity,ArrayList<BlackListActivity.BlackListItem> users,AppUtils.IntCallback l){
		this.removeusers = users;
		this.type = BLACKTYPE_REMOVE;
		this.activity = activity;
		removeListener = l;
	}

	@Override
	protected XResult doInBackground(Void... params) {

		HashMap<String, String> paras = new HashMap<String, String>();
		String url = Constants.blackList;

		paras.put("uid", ""+SolraLixTigerApp.getInstance().getMuid());
		paras.put("token", ""+SolraLixTigerApp.getInstance().getToken());
		// Sent as 0 for add or 1 for remove.
		paras.put("type", ""+type);

		// Any other type sends only uid, token and type.
		if(type == BLACKTYPE_ADD){
			paras.put("touid", ""+touid);
		}else if(type == BLACKTYPE_REMOVE){
			// An empty or null list still sends the request, just without touids.
			if(removeusers!=null&&removeusers.size()>0){
				String touids = "";
				for(BlackListActivity.BlackListItem u : removeusers){
					if(u.selected){
						// Each id is prefixed with a comma and the first one is stripped below;
						// checked uids 5 and 7 give ",5,7", then "5,7".
						touids = touids + "," + u.userId;
					}
				}
				// Returns null when nothing is checked, which onPostExecute reports as a
				// connection error.
				if(touids.length() == 0)
					return null;
				// Reached only with at least one id, so the string always starts with a comma to
				// drop.
				touids = touids.substring(1);
				paras.put("touids", touids);
			}
		}

		// Runs on the background thread; whatever getXResult returns goes to onPostExecute, where
		// null gives the connection-error toast.
		return JsonParser.getXResult(ServerStub.JSONRequest(ServerStub.buildURL(paras, url)));
	}

	@Override
	protected void onPreExecute() {
		// Without an activity no dialog is shown, and onPostExecute then skips dismissing one.
		if(activity!=null){
			dialog = DialogUtils.getLoadingDialog(activity, "正在处理中...");
			dialog.show();
		}
	}

	@Override
	protected void onPostExecute(XResult result) {
		if(dialog!=null){
			dialog.dismiss();
		}
		if(result!=null){
			// Both branches show the server's message; status 200 only adds the removal callback.
			if(result.status == 200){
				// The listener fires only for a successful removal, never for an add.
				if(type == BLACKTYPE_REMOVE&&removeListener!=null){
					removeListener.onResult(result.status);
				}
				AppUtils.showToast(activity, result.message);
			}else{
				AppUtils.showToast(activity, result.message);
			}
		}else{
			AppUtils.showToast(activity, "连接错误！");
		}
	}

}
