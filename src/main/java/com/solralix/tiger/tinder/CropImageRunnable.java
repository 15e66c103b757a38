/*
 * Opens the crop screen for a picked image when run. It starts ImageFilterCropActivity for a
 * result with request code RESULT_CUTIMG and passes path as the "path" extra.
 */
package com.solralix.tiger.tinder;

import android.content.Intent;
import android.net.Uri;

import com.solralix.tiger.utils.SelectedImageUtils;
import com.solralix.tiger.utils.cropimage.ImageFilterCropActivity;

final class CropImageRunnable implements Runnable {
	final TinderPhotoActivity activity;
	final Uri uri;
	final String path;

	CropImageRunnable(TinderPhotoActivity activity, Uri uri, String path) {
		this.activity = activity;
		this.uri = uri;
		this.path = path;
	}

        @Override
        public final void run() {
            // uri only acts as a guard: when it is null nothing is started, and only path is
            // passed to the crop screen.
            if (uri != null) {
                Intent intent = new Intent(activity, ImageFilterCropActivity.class);
                intent.putExtra("path", path);
                activity.startActivityForResult(intent, SelectedImageUtils.RESULT_CUTIMG);
            }
        }
    }
