/*
 * Sends a report message with a target touid to the FEEDBACK endpoint while a loading dialog is
 * shown. The success toast appears only when the parsed result is non-null with status 200, and
 * the failure toast appears otherwise.
 */
package com.solralix.tiger.tasks;

import android.app.Activity;
import android.os.AsyncTask;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.conch.LoadingDialog;
import com.solralix.tiger.entity.XResult;
import com.solralix.tiger.http.Constants;
import com.solralix.tiger.http.ServerStub;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.JsonParser;
import com.solralix.tiger.utils.AppUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class ReportTask extends AsyncTask<Void, Void, XResult>{

	private Activity activity;
	private String message;
	private long touid;
	private LoadingDialog dialog;

	public ReportTask(Activity activity,String message,long touid){
		this.activity = activity;
		this.message = message;
		this.touid = touid;
	}

	@Override
	protected XResult doInBackground(Void... params) {

		String url = Constants.FEEDBACK;
		HashMap<String, String> paras = new HashMap<String, String>();

		paras.put("uid", ""+SolraLixTigerApp.getInstance().getMuid());
		paras.put("token", ""+SolraLixTigerApp.getInstance().getToken());
		paras.put("touid", String.valueOf(touid));

		paras.put("content", message);
		JSONObject json = ServerStub.JSONRequest(ServerStub.buildURL(paras, url),false);
		return JsonParser.getXResult(json);
	}

	@Override
	protected void onPreExecute() {
		// activity must be non-null here, because its string resource supplies the dialog text and
		// it also hosts the dialog.
		dialog = DialogUtils.getLoadingDialog(activity, activity.getString(R.string.report_loading));
		dialog.show();
	}

	@Override
	protected void onPostExecute(XResult result) {
		// The dialog is dismissed before the toast, and only if it is still showing.
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
		}

		// A null result, such as one from a failed request, counts as a failure, just like any
		// status other than 200.
		if(result!=null&&result.status==200){
			AppUtils.showToastRes(activity, R.string.report_success);
		}else{
			AppUtils.showToastRes(activity, R.string.report_fail);
		}
	}

}
