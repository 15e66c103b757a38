/*
 * Handles the copy-only menu: row 0 copies the owner text view's current text to the clipboard,
 * and other positions do nothing.
 */
package com.solralix.ui.view;

import com.solralix.ui.dialog.ListMenuDialog;

/**
 * Callback listener for copy dialog
 *
 */
final class CopyDialogCallback implements ListMenuDialog.ItemListener {

	final CopyLongClickListener owner;
	
	CopyDialogCallback(CopyLongClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemSelected(int position) {
		switch (position) {
		case 0:
			owner.copyToClipboard(owner.textView.getText().toString());
			break;
		}
	}
}
