/*
 * Reports another user to USER_REPORT with a text reason while a loading popup is shown, then
 * toasts success or failure from string resources. The popup is built in onPreExecute, so the
 * activity passed in must not be null.
 */
package com.solralix.tiger.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.conch.BeikeDialog;
import com.solralix.tiger.entity.XResult;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.JsonResponseParser;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpStatus;

/**
 * This task is for report user.
 */
public final class ReportUserTask extends AsyncTask<Void, Void, XResult> {
	
	/** The to uid. */
	private long toUid;
	
	/** The content. */
	private String content;
	
	/** The activity. */
	private Activity activity;
	
	/** The dialog. */
	private BeikeDialog dialog;
	
	/**
	 * Instantiates a new report user task.
	 *
	 * @param activity the activity
	 * @param content the content
	 * @param toUid the to uid
	 */
	public ReportUserTask(Activity activity, String content, long toUid) {
		this.activity = activity;
		this.content = content;
		this.toUid = toUid;
	}
	
	@Override
	protected XResult doInBackground(Void... params) {
		String url = ApiUrls.USER_REPORT;
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", SolraLixTigerApp.getInstance().getMuid() + "");
		map.put("token", SolraLixTigerApp.getInstance().getToken() + "");
		// The signed-in user's uid and token identify the reporter; touid names the reported user.
		map.put("touid", toUid+"");
		map.put("content", content);
		return JsonResponseParser.parseXResult(ApiClient2.loadJsonCached(ApiClient2.appendParams(map, url), true, false));
	}
	
	@Override
	protected void onPostExecute(XResult result) {
		// The popup is dismissed before the toast, but only if it is still showing.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// A null result and any status other than 200 both count as failure and show the same
		// failure text.
		if (result != null && result.status == HttpStatus.SC_OK) {
			AppUtils.showToastRes(activity, R.string.report_success);
		} else {
			AppUtils.showToastRes(activity, R.string.report_fail);
		}
	}
	
	@Override
	protected void onPreExecute() {
		dialog = DialogUtils.createMessagePopup(activity, activity.getString(R.string.report_loading));
		dialog.show();
	}
}
