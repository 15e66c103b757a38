/*
 * Runs the clear action the user confirmed in the clear-messages dialog, on the private message
 * adapter reached through the parent option listener.
 */
package com.solralix.tiger.fragments;

import com.solralix.ui.dialog.ConfirmClearDialog;

final class ClearMessageConfirmListener implements ConfirmClearDialog.OnResultListener {
	final ClearMessageOptionListener parent;
	ClearMessageConfirmListener(ClearMessageOptionListener parent){
		this.parent = parent;
	}
	@Override
	public void onResult(int result) {
		// Result 0 clears all messages, 1 clears read ones and 2 clears unread ones. Any other
		// result does nothing.
		switch (result) {
		case 0:
			parent.fragment.adapter.clearAll();
			break;
		case 1:
			parent.fragment.adapter.clearRead();
			break;
		case 2:
			parent.fragment.adapter.clearUnread();
			break;
		}
	}

}
