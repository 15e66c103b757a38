/*
 * Sends the report from its constructor. It builds uid, id and type parameters, shows the
 * LoadingHelper dialog, and sends the request to BW_FEEDBACK with a RetryJsonHandler that holds
 * this object.
 */
package com.solralix.tiger.task;

import android.app.Activity;

import com.loopj.android.http.RequestParams;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.chatroom.member.LoadingHelper;

/**
 * Reports (举报) a topic (type 1) or a reply (type 2) behind a progress dialog; RetryJsonHandler
 * closes the dialog and toasts the server's answer.
 */
public final class RequestWithDialog {
	final Activity activity;
	private final LoadingHelper dialog;

	public RequestWithDialog(Activity activity, long id, int type) {
		this.activity = activity;
		dialog = new LoadingHelper(activity);
		RequestParams params = new RequestParams();
		params.put("uid", String.valueOf(SolraLixTigerApp.getInstance().getMuid()));
		params.put("id", String.valueOf(id));
		params.put("type", String.valueOf(type));
		// Shown before the request is sent, so a reply cannot try to close it before it appears.
		dialog.getDialog().show();
		ApiClient.getWithParams(ApiUrls.BW_FEEDBACK, params, new RetryJsonHandler(this));
	}

	/**
	 * Static so the handler can close its owner's dialog; the isShowing check makes a repeated
	 * call do nothing.
	 */
	static void dismiss(RequestWithDialog owner) {
		if (owner.dialog.getDialog().isShowing()) {
			owner.dialog.getDialog().dismiss();
		}
	}
}
