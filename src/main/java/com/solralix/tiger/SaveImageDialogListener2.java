/*
 * Confirm handler of the save dialog: it takes the bitmap shown in the activity's photoView, saves
 * it to the photo directory and toasts that directory's path.
 */
package com.solralix.tiger;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Toast;

import com.solralix.tiger.utils.AppUtils;

final class SaveImageDialogListener2 implements DialogInterface.OnClickListener{
	final BigImageSaveClickListener parent;
	SaveImageDialogListener2(BigImageSaveClickListener parent){
		this.parent = parent;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		BitmapDrawable drawable = (BitmapDrawable)parent.activity.photoView.getDrawable();
		if (drawable != null) {
			// The file name is the current time in milliseconds followed by .jpg.
			AppUtils.saveBitmapToPhotoDir(drawable.getBitmap(), System.currentTimeMillis() + ".jpg");
			AppUtils.showToast(parent.activity, "保存图片到" + AppUtils.getPhotoDir().getAbsolutePath(), Toast.LENGTH_SHORT);
		}
	}
}
