/*
 * Submits a group's new name, notice and introduction for the user and group ids set beforehand.
 * It shows a wait dialog until the request ends and toasts the server's message on success. setUid
 * and setQid must be called before task, otherwise both ids are sent as 0.
 */
package com.solralix.tiger.chatroom.task;

import android.app.Activity;
import android.widget.Toast;

import com.solralix.tiger.chatroom.dialog.WaitDialog;
import com.solralix.tiger.chatroom.entity.ChatGroupBean;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.http.BeiBeiRestClient;
import com.solralix.tiger.http.Constants;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class EditGroupInfoTask {

	private long uid,qid;

	private Activity activity;

	private WaitDialog dialog;


	public void setUid(long uid) {
		this.uid = uid;
	}

	public void setQid(long qid) {
		this.qid = qid;
	}

	public EditGroupInfoTask(Activity activity) {
		super();
		this.activity = activity;
		this.dialog = new WaitDialog(activity);
	}

	/**
	 * Called from both callbacks; the isShowing check skips the dismiss when the dialog is already
	 * closed.
	 */
	private void taskFinish(){
		if (dialog.getmProgressDialog().isShowing()) {
			dialog.getmProgressDialog().dismiss();
		}
	}

	public void task(String name, String notice, String intro){
		RequestParams params = new RequestParams();
		params.put("uid", String.valueOf(uid));
		params.put("qid", String.valueOf(qid));
		params.put("name", name);
		params.put("notice", notice);
		params.put("intro", intro);
		// Shown before the request is sent so that either callback can close it.
		dialog.getmProgressDialog().show();
		BeiBeiRestClient.get(Constants.EditQunInfo, params, new BaseJsonHttpResponseHandler<BeibeiBase<ChatGroupBean>>() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonResponse,
					BeibeiBase<ChatGroupBean> base) {
				taskFinish();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, BeibeiBase<ChatGroupBean> base) {
				// The toast shows the parsed message; a null parse result shows nothing but still
				// closes the dialog.
				if (base!=null) {
					Toast.makeText(activity, base.message, Toast.LENGTH_SHORT).show();
				}
				taskFinish();
			}

			@Override
			protected BeibeiBase<ChatGroupBean> parseResponse(String rawJsonData,
					boolean isFailure) throws Throwable {
				if (isFailure) {
					return null;
				}else {
					return ChatGroupBean.getChatGroup(rawJsonData);
				}
			}
		});
	}
	
}
