/*
 * Routes the choice from a two-item image dialog. Item 0 opens the gallery picker with request
 * code 1, and item 1 opens the camera, whose returned file is kept on
 * ManageMyNestActivity.photoFile.
 */
package com.solralix.tiger;

import android.app.Activity;
import android.content.DialogInterface;

import com.solralix.tiger.utils.SelectedImageUtils;

final class AvatarPickDialogListener implements DialogInterface.OnClickListener {

	final ManageMyNestActivity owner;
	final Activity activity;
	final int requestCode;
	
	AvatarPickDialogListener(ManageMyNestActivity a, Activity b){
		owner = a;
		activity = b;
		requestCode = 1;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		switch(which){
		case 0:
			SelectedImageUtils.startPhone(activity, requestCode);
			break;
		case 1:
			owner.photoFile = SelectedImageUtils.startCamera(activity);
			break;
		}
	}
}
