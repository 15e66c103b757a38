/*
 * Handles the two-item source dialog for new-trend photos. Item 0 opens the phone gallery with
 * request code 9, and item 1 starts the camera. The returned camera file is kept on
 * NewTrendsActivity so the captured image can be located later.
 */
package com.solralix.tiger;

import android.app.Activity;
import android.content.DialogInterface;

import com.solralix.tiger.utils.SelectedImageUtils;

final class ChoiceDialogListener implements DialogInterface.OnClickListener {

	final NewTrendsActivity trendsActivity;
	final Activity activity;
	final int requestCode;

	ChoiceDialogListener(NewTrendsActivity trendsActivity, Activity activity) {
		super();
		this.trendsActivity = trendsActivity;
		this.activity = activity;
		requestCode = 9;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog is dismissed before launching, whichever item was tapped.
		dialog.dismiss();
		switch (which) {
		case 0:
			// 挑选照片
			SelectedImageUtils.startPhone(activity, requestCode);
			break;
		case 1:
			// 打开相机
			trendsActivity.cameraFile = SelectedImageUtils.startCamera(activity);
			break;
		default:
			break;
		}
	}

}
