/*
 * Dialog button handler that closes the dialog and passes the activity's current adminInfo to
 * submitInfo, whichever button was pressed.
 */
package com.solralix.tiger;

import android.content.DialogInterface;

final class ProfileDialogClickListener implements
		DialogInterface.OnClickListener {

	final MyInformationActivity activity;

	ProfileDialogClickListener(MyInformationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.submitInfo(activity.adminInfo);
	}

}
