/*
 * Runs when the save dialog is confirmed. The bitmap in the photo view is written to the photo
 * directory under a timestamp name, and a toast shows the directory path.
 */
package com.solralix.tiger;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Toast;

import com.solralix.tiger.utils.AppUtils;

final class SaveImageDialogListener implements DialogInterface.OnClickListener {

	final BigPicSaveClickListener listener;
	SaveImageDialogListener(BigPicSaveClickListener saveClickListener) {
		this.listener = saveClickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The cast expects a BitmapDrawable; BigPicLoadingListener fills the view with
		// setImageBitmap, even for oversized images shown in the other view.
		BitmapDrawable bitmap = (BitmapDrawable) listener.holder.photoView.getDrawable();
		// Nothing is saved while no drawable is set or while the progress view is showing, meaning
		// a load is still running.
		if(bitmap !=null && !listener.holder.progressView.isShown() ){
			// The file is named after the current time in milliseconds, so saves made at different
			// moments get different names.
			AppUtils.saveBitmapToPhotoDir(bitmap.getBitmap(), System.currentTimeMillis()+".jpg");
			AppUtils.showToast(listener.outerAdapter.activity, "保存图片到"+AppUtils.getPhotoDir().getAbsolutePath(), Toast.LENGTH_SHORT);
		}
	}

}
