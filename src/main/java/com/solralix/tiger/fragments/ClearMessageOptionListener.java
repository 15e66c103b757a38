/*
 * Handles a pick from the clear-messages menu by opening a confirmation dialog that names the
 * chosen option. The confirm listener gets this object so it can reach the fragment's adapter
 * later.
 */
package com.solralix.tiger.fragments;

import com.solralix.ui.dialog.ConfirmClearDialog;
import com.solralix.ui.dialog.ListMenuDialog;

final class ClearMessageOptionListener implements ListMenuDialog.ItemListener {
	final PriMessageFragment fragment;
	final String[] options;
	ClearMessageOptionListener(PriMessageFragment f,String[] options){
		fragment = f;
		this.options = options;
	}
	@Override
	public void onItemSelected(int idx) {
		// idx must be a valid index into options. It is also handed to the dialog next to the
		// listener that turns a result code into a clear call.
		ConfirmClearDialog confirmClearDialog = new ConfirmClearDialog(fragment.getActivity(), "提示","您确定要清除"+options[idx]+"消息?",new ClearMessageConfirmListener(this),idx);
		confirmClearDialog.show();
	}

}
