package com.solralix.ui.dialogfragment;

import android.content.DialogInterface;

/**
 * The click listener is used for dismiss the dialog.
 * 
 * 
 */
final class DismissClickListener implements DialogInterface.OnClickListener {
	/**
	 * The parent fragment.
	 */
	final ConfirmDialogFragment fragment;
	
	/**
	 * Constructor.
	 * 
	 * @param fragment
	 *            The parent fragment.
	 */
	DismissClickListener(ConfirmDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
