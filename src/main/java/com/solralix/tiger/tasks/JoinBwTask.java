/*
 * Asks for confirmation as soon as it is constructed, and joins a group only if the user accepts.
 * Confirming calls task(pid), which shows a progress dialog and sends the current user's uid with
 * pid to the joinBW endpoint. On success with status 200 the server message goes to the listener,
 * on failure listener.failed() runs, and cancelling the dialog sends nothing.
 */
package com.solralix.tiger.tasks;

import android.app.Activity;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.chatroom.dialog.WaitDialog;
import com.solralix.tiger.chatroom.task.BaseTask;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.http.BeiBeiRestClient;
import com.solralix.tiger.http.Constants;
import com.solralix.ui.dialog.ConfirmClearDialog;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class JoinBwTask extends BaseTask{
	private WaitDialog dialog;
	public JoinBwTask(Activity activity,final long pid,IToActivityListener listener) {
		super(listener);
		dialog = new WaitDialog(activity);
		ConfirmClearDialog.FollowingOptionSelect optionSelect = new ConfirmClearDialog.FollowingOptionSelect() {
			
			@Override
			public void followOrNot() {
				task(pid);
			}

			@Override
			public void cancel() {
			}
		};
		ConfirmClearDialog confirmClearDialog = new ConfirmClearDialog(
				activity, "提示", "是否加入贝窝", optionSelect);
		confirmClearDialog.show();
	}
	
	/**
	 * Checks isShowing so that a dialog already closed is not dismissed again.
	 */
	private void taskFinish(){
		if (dialog.getmProgressDialog().isShowing()) {
			dialog.getmProgressDialog().dismiss();
		}
	}
	
	private void task(long pid) {
		RequestParams params = new RequestParams();
		params.put("uid", "" + SolraLixTigerApp.getInstance().getMuid());
		params.put("pid", "" + pid);
		dialog.getmProgressDialog().show();
		BeiBeiRestClient.get(Constants.joinBW, params,
				new BaseJsonHttpResponseHandler<BeibeiBase<Object>>() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String responseString,
							BeibeiBase<Object> errorResponse) {
						// The dialog is dismissed before the listener is told, so the listener
						// works with the dialog already gone.
						taskFinish();
						listener.failed();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, BeibeiBase<Object> base) {
						taskFinish();
						// A null base means parsing failed; that case, and any status other than
						// 200, ends without calling the listener.
						if (base == null) {
							return;
						}
						if (base.status == 200) {
							listener.success(base.message);
						}
					}

					@Override
					protected BeibeiBase<Object> parseResponse(
							String rawJsonData, boolean isFailure)
							throws Throwable {
						return isFailure ? null : BeibeiBase
								.getMessage(rawJsonData);
					}
				});
	}
}
