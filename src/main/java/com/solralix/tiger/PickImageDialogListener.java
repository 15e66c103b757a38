/*
 * Handles the choice made in an image-source dialog. The dialog is dismissed first. Item 0 opens
 * the phone's image picker with pickMode, and item 1 starts the camera and keeps the returned file
 * on the owner as photoFile.
 */
package com.solralix.tiger;

import android.app.Activity;
import android.content.DialogInterface;

import com.solralix.tiger.utils.SelectedImageUtils;

final class PickImageDialogListener implements android.content.DialogInterface.OnClickListener {

	final MyInformationActivity owner;

	final Activity activity;
	/**
	 * Always 1; it is passed to SelectedImageUtils.startPhone.
	 */
	final int pickMode;

	PickImageDialogListener(MyInformationActivity owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
		pickMode = 1;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		switch (which) {
		case 0:
			SelectedImageUtils.startPhone(activity, pickMode);
			break;
		case 1:
			// Only the camera path writes photoFile; picking from the phone leaves its earlier
			// value.
			owner.photoFile = SelectedImageUtils.startCamera(activity);
			break;
		default:
			break;
		}
	}

}
