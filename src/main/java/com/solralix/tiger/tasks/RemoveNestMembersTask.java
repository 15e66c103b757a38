/*
 * Sends a member-removal request while a loading dialog is shown, and reports the outcome with a
 * toast. The type decides the payload: type 1 sends the listed users' uids as a comma-separated
 * duids value, and type 0 sends a single touid. The IntCallback fires only for type 1 with status
 * 200, and it receives that status code.
 */
package com.solralix.tiger.tasks;

import android.app.Activity;
import android.os.AsyncTask;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.conch.LoadingDialog;
import com.solralix.tiger.entity.BeiwoUser;
import com.solralix.tiger.entity.XResult;
import com.solralix.tiger.http.Constants;
import com.solralix.tiger.http.ServerStub;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.JsonParser;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class RemoveNestMembersTask extends AsyncTask<Void, Void, XResult>{

	private ArrayList<BeiwoUser> removeusers;
	private AppUtils.IntCallback removeListener;
	private LoadingDialog dialog;
	private Activity activity;
	private long touid;
	private int type;
	private long pid;

	public final static int BLACKTYPE_REMOVE = 1;
	private final static int BLACKTYPE_ADD = 0;

	//移除成员
	public RemoveNestMembersTask(Activity activity,ArrayList<BeiwoUser> users,
			int type,AppUtils.IntCallback l,long pid){
		this.removeusers = users;
		this.type = type;
		this.activity = activity;
		removeListener = l;
		this.pid = pid;
	}

	@Override
	protected XResult doInBackground(Void... params) {

		HashMap<String, String> paras = new HashMap<String, String>();
		String url = Constants.REMOVE_MY_NEST_MEMBERS;

		paras.put("uid", ""+SolraLixTigerApp.getInstance().getMuid());
		paras.put("token", ""+SolraLixTigerApp.getInstance().getToken());
		paras.put("type", ""+type);
		paras.put("pid", ""+pid);
		if(type == BLACKTYPE_ADD){
			paras.put("touid", ""+touid);
		}else if(type == BLACKTYPE_REMOVE){
			// A null or empty list sends no duids at all, but the request still goes out with uid,
			// token, type and pid.
			if(removeusers!=null&&removeusers.size()>0){
				String touids = "";
				for(BeiwoUser u : removeusers){
					// Each id gets a leading comma, which substring(1) strips: users 5 and 9 build
					// ",5,9", and "5,9" is sent.
					touids = touids + "," + u.uid;
					Logger.info("========", u.toString());
				}
				if(touids.length() == 0)
					return null;
				touids = touids.substring(1);
				paras.put("duids", touids);
			}
		}

		return JsonParser.getXResult(ServerStub.JSONRequest(ServerStub.buildURL(paras, url)));
	}

	@Override
	protected void onPreExecute() {
		if(activity!=null){
			// The dialog is built once per task and reused if it already exists.
			if(dialog==null){
				dialog = DialogUtils.getLoadingDialog(activity, "正在处理中...");
			}
			dialog.show();
		}
	}

	@Override
	protected void onPostExecute(XResult result) {
		if(dialog!=null){
			dialog.dismiss();
		}
		// A null result shows the fixed failure toast. Any non-null result shows the server's
		// message, whether or not its status is 200.
		if(result!=null){
			if(result.status == 200){
				if(type == BLACKTYPE_REMOVE&&removeListener!=null){
					removeListener.onResult(result.status);
				}
				AppUtils.showToast(activity, result.message);
			}else{
				AppUtils.showToast(activity, result.message);
			}
		}else{
			AppUtils.showToast(activity, "删除失败，请重试!");
		}
	}

}
