/*
 * Dialog button handler that closes the dialog and finishes MainFragmentActivity, whichever button
 * fired.
 */
package com.solralix.tiger;

import android.content.DialogInterface;

final class ExitAppDialogListener implements DialogInterface.OnClickListener{

	final MainFragmentActivity activity;
	
	ExitAppDialogListener(MainFragmentActivity a){
		activity = a;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}

}
