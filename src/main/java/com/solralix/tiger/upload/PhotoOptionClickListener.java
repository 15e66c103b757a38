/*
 * Handles a tap in the photo source dialog. The dialog is dismissed before acting. Item 0 sets the
 * upload queue's selected count to 3 and starts UploadDirActivity for result 1003, passing
 * radioFlag, which the constructor always sets to true.
 */
package com.solralix.tiger.upload;

import android.content.DialogInterface;
import android.content.Intent;

final class PhotoOptionClickListener implements DialogInterface.OnClickListener {

	final PhotoOptionsDialog owner;
	final boolean radioFlag;
	PhotoOptionClickListener(PhotoOptionsDialog photoOptionsDialog){
		this.owner = photoOptionsDialog;
		radioFlag = true;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		switch (which) {
		case 0:
			UploadQueue.getInstance().selectedCount = 3;
			Intent intent = new Intent(owner.activity, UploadDirActivity.class);
			intent.putExtra("radio", radioFlag);
			owner.activity
					.startActivityForResult(intent, 1003);
			break;
		case 1:
			UploadQueue.getInstance().selectedCount = 3;
			break;
		default:
			break;
		}

	}
	
}
