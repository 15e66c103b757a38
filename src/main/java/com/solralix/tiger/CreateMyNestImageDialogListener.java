/*
 * Handles the image-source dialog in CreateMyNestActivity. Item 0 opens the phone gallery picker
 * with pick type 1. Item 1 starts the camera and stores the returned file in activity.photoFile so
 * the capture can be found later. Other indexes only dismiss the dialog.
 */
package com.solralix.tiger;

import android.app.Activity;
import android.content.DialogInterface;

import com.solralix.tiger.utils.SelectedImageUtils;

final class CreateMyNestImageDialogListener implements DialogInterface.OnClickListener{

	final Activity pickerActivity;
	final int pickType;
	final CreateMyNestActivity activity;
	CreateMyNestImageDialogListener( CreateMyNestActivity activity, Activity atv) {
		this.activity = activity;
		this.pickerActivity = atv;
		this.pickType = 1;
	}
    @Override
    public void onClick(final DialogInterface dialog, int which) {
        dialog.dismiss();
        if (which == 0) {
            SelectedImageUtils.startPhone(pickerActivity, pickType);
        } else if (which == 1) {
            activity.photoFile = SelectedImageUtils.startCamera(pickerActivity);
        }

    }
}
