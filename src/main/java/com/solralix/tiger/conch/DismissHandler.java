/*
 * Handler that dismisses its PickingBeikeDialog on any message it receives, whatever its what
 * code; dismissLater posts that delayed message.
 */
package com.solralix.tiger.conch;

import android.os.Handler;
import android.os.Message;

final class DismissHandler extends Handler{
	final PickingBeikeDialog dialog;
	
	DismissHandler(PickingBeikeDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		dialog.dismiss();
	}
}
