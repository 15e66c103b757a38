/*
 * Handles the confirm button of the join dialog by sending a GET with the current user's uid and
 * the chosen pid. JoinResponseHandler takes the reply.
 */
package com.solralix.tiger.task;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.ui.dialog.ConfirmClearDialog;
import com.loopj.android.http.RequestParams;

final class JoinConfirmListener implements ConfirmClearDialog.OnConfirmListener{
	
	final JoinBeiwoController owner;
	final long pid;
	
	JoinConfirmListener(JoinBeiwoController owner, long pid) {
		this.owner = owner;
		this.pid = pid;
	}

	@Override
	public final void onConfirm() {
		RequestParams params = new RequestParams();
		params.put("uid", ""+SolraLixTigerApp.getInstance().getMuid());
		params.put("pid", String.valueOf(pid));
		// The loading dialog opens before the request goes out; JoinResponseHandler closes it on
		// both success and failure.
		owner.progressDialog.getDialog().show();
		ApiClient.getWithParams(ApiUrls.JOIN_BW, params, new JoinResponseHandler(owner));
	}

}
