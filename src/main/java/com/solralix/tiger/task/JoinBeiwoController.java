/*
 * Asks the user to confirm joining, showing a dialog as soon as the controller is built. The
 * confirm button's JoinConfirmListener sends the join request, using this controller's loading
 * dialog and request callback.
 */
package com.solralix.tiger.task;

import android.app.Activity;

import com.solralix.tiger.chatroom.member.LoadingHelper;
import com.solralix.tiger.chatroom.request.BaseRequest;
import com.solralix.ui.dialog.ConfirmClearDialog;

public final class JoinBeiwoController extends BaseRequest {

	LoadingHelper progressDialog;
	
	public JoinBeiwoController(Activity activity, long pid, RequestCallback requestCallback) {
		super(requestCallback);
		// The loading helper is created here so JoinConfirmListener and JoinResponseHandler can
		// show and dismiss the same dialog.
		progressDialog = new LoadingHelper(activity);
		ConfirmClearDialog.OnConfirmListener listener = new JoinConfirmListener(this, pid);
		ConfirmClearDialog dialog = new ConfirmClearDialog(activity, "提示", "是否加入贝窝", listener);
		dialog.show();
	}
}
