/*
 * Submits a report about another user through an asynchronous GET. It sends the current user's
 * uid, the target touid and the report text. The constructor starts the request at once and shows
 * a wait dialog. The response handler dismisses the dialog; on success it toasts the server
 * message and passes the parsed response to the listener, and on failure it shows a retry toast.
 */
package com.solralix.tiger.tasks;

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

public class UserReportTask extends BaseTask{

	
	private Activity activity;
	private WaitDialog dialog;
	public UserReportTask(Activity activity, long touid, String content, IToActivityListener listener) {
		super(listener);
		this.activity = activity;
		dialog = new WaitDialog(activity);
		task(touid, content);
	}

	/**
	 * The isShowing guard means the dismiss works from either outcome callback.
	 */
	private void taskFinish() {
		if (dialog.getmProgressDialog().isShowing()) {
			dialog.getmProgressDialog().dismiss();
		}
	}

	private void task(long touid, String content){
		RequestParams params = new RequestParams();

		params.put("uid", String.valueOf(SolraLixTigerApp.getInstance().getMuid()));
		params.put("touid", String.valueOf(touid));
		params.put("content", content);
		// The dialog is shown before the request starts, so a fast reply can still dismiss it.
		dialog.getmProgressDialog().show();

		BeiBeiRestClient.get(Constants.userReport, params,  new BaseJsonHttpResponseHandler<BeibeiBase<Object>>() {

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, BeibeiBase<Object> errorResponse) {
				taskFinish();
                Toast.makeText(activity, "提交失败,点击重试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawResponse, BeibeiBase<Object> response) {
				taskFinish();
				// A null parse result skips both the toast and the listener call.
				if (response != null) {						
					Toast.makeText(activity, response.message, Toast.LENGTH_SHORT).show();
					listener.success(response);
				}				
			}

			@Override
			protected BeibeiBase<Object> parseResponse(String rawResponse, boolean isFailure) throws Throwable {
				// Failure replies are not parsed, so onFailure receives a null errorResponse; the
				// dialog is left for the outcome callbacks to dismiss.
				return isFailure?null:BeibeiBase.getMessage(rawResponse);
			}
		});
	}
}
