/*
 * Maps the chosen row of the copy/delete menu to an action on the owning long-click listener. Row
 * 0 copies the view's text and shows a toast. Row 1 calls the delete listener, if one was given.
 */
package com.solralix.ui.view;

import android.widget.Toast;

import com.solralix.tiger.utils.AppUtils;
import com.solralix.ui.dialog.ListMenuDialog;

/**
 * Callback listener for copy and delete dialog
 *
 */
final class CopyDeleteDialogCallback implements ListMenuDialog.ItemListener {

	final CopyDeleteLongClickListener owner;
	
	CopyDeleteDialogCallback(CopyDeleteLongClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemSelected(int position) {
		// Positions follow the item array built in CopyDeleteLongClickListener.onLongClick, and
		// any other position is ignored.
		switch (position) {
		case 0:
			owner.copyToClipboard(owner.textView.getText().toString());
			AppUtils.showToast(owner.textView.getContext(), "文本已复制",
					Toast.LENGTH_SHORT);
			break;
		case 1:
			if(owner.deleteListener != null){
				owner.deleteListener.onDelete();
			}
			break;
		}
	}
}
