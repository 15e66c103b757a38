/*
 * A dialog fragment with a message, an OK button that runs the given listener, and a cancel
 * button. The message and listener are kept in plain fields, not in the arguments bundle, so a
 * fragment the system recreates loses both. onCreate then dismisses it.
 */
package com.solralix.ui.dialogfragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Asks to confirm an action: the confirm button runs the given listener, cancel just closes.
 */
public class ConfirmDialogFragment extends DialogFragment {
	private String message;
	private DialogInterface.OnClickListener confirmListener;

	/**
	 * The framework recreates fragments through the public no-argument constructor, which leaves
	 * both fields null.
	 */
	public ConfirmDialogFragment() {
	}

	public ConfirmDialogFragment(String message, DialogInterface.OnClickListener confirmListener) {
		this.message = message;
		this.confirmListener = confirmListener;
	}

	/** A fragment the system recreates has no listener, so it closes itself. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (confirmListener == null) {
			dismiss();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, confirmListener)
				.setNegativeButton(android.R.string.cancel, new DismissClickListener(this))
				.create();
	}
}
