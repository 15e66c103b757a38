/*
 * Runs a filtered user search and shows the server's reply as a toast, with a wait dialog visible
 * while the request runs. The task method builds the parameters from only the filters the caller
 * set, and the response handler then dismisses the dialog and forwards the parsed message wrapper
 * to the listener. The request starts in task rather than the constructor, so one instance can
 * issue several searches.
 */
package com.solralix.tiger.tinder.tasks;

import android.app.Activity;
import android.widget.Toast;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.chatroom.dialog.WaitDialog;
import com.solralix.tiger.chatroom.task.BaseTask;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.http.BeiBeiRestClient;
import com.solralix.tiger.http.Constants;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class TinderSearchTask extends BaseTask{
	
	private WaitDialog dialog;
	
	private Activity activity;

	public TinderSearchTask(Activity activity, IToActivityListener listener) {
		super(listener);
		this.activity = activity;
		dialog = new WaitDialog(this.activity);
	}
	
	private void taskFinish() {
		if (dialog.getmProgressDialog().isShowing()) {
			dialog.getmProgressDialog().dismiss();
		}
	}
	
	/**
	 * -1 means no filter for gender and astro; the age range is sent only when aget is non-zero,
	 * and then agef is sent as given. Example: gender -1, astro 3, agef 18, aget 0 sends only uid
	 * and astro.
	 */
	public void task(int gender, int astro, int agef, int aget) {
		RequestParams params = new RequestParams();
		params.put("uid", String.valueOf(SolraLixTigerApp.getInstance().getMuid()));
		if (gender != -1) {
			params.put("gender", String.valueOf(gender));
		}
		if (astro != -1) {
			params.put("astro", String.valueOf(astro));
		}
		if (aget != 0) {
			params.put("agef", String.valueOf(agef));
			params.put("aget", String.valueOf(aget));
		}
		dialog.getmProgressDialog().show();
		BeiBeiRestClient.get(Constants.TINDER_SEARCH, params, new BaseJsonHttpResponseHandler<BeibeiBase<Object>>() {

			@Override
			protected BeibeiBase<Object> parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				return isFailure ? null : BeibeiBase.getMessage(rawJsonData);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BeibeiBase<Object> errorResponse) {
				// The failure toast uses fixed text, not a message from the server.
				Toast.makeText(activity, "失败", Toast.LENGTH_SHORT).show();
				listener.failed();
				taskFinish();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BeibeiBase<Object> response) {
				// The dialog is dismissed first, so it closes even when response is null; a null
				// response shows no toast and calls neither listener method.
				taskFinish();
				if (response != null) {
					Toast.makeText(activity, response.message, Toast.LENGTH_SHORT).show();
					listener.success(response);
				}
			}
		});
	}

}
