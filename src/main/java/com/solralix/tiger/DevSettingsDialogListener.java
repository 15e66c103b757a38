/*
 * Dialog button handler that opens the system developer-options settings screen from
 * MainFragmentActivity, then dismisses the dialog.
 */
package com.solralix.tiger;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class DevSettingsDialogListener implements DialogInterface.OnClickListener{

	final MainFragmentActivity activity;
	
	DevSettingsDialogListener(MainFragmentActivity a) {
		activity = a;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
		activity.startActivity(intent);
		dialog.dismiss();
	}

}
