/*
 * Handles the photo-source dialog for EditAlbumActivity by dismissing it and then starting either
 * the gallery picker or the camera.
 */
package com.solralix.tiger.album;

import android.content.DialogInterface;

import com.solralix.tiger.utils.SelectedImageUtils;

final class PhotoSourceListener implements DialogInterface.OnClickListener {
		
	final EditAlbumActivity activity;
	
	PhotoSourceListener(EditAlbumActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Index 0 opens the picker with the argument 9, and index 1 starts the camera and stores
		// the returned file in activity.cameraFile. Any other index only dismisses.
		switch (which) {
		case 0:
			SelectedImageUtils.startPhone(activity, 9);
			break;
		case 1:
			activity.cameraFile = SelectedImageUtils.startCamera(activity);
			break;

		default:
			break;
		}
	}
}
