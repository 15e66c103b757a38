/*
 * Turns a picked image Uri into an upload file held on the activity, then sends it as media type
 * 2.
 */
package com.solralix.tiger.wodi;

import android.net.Uri;

import com.solralix.tiger.upload.UploadFile;

/**
 * Runnable for uploading selected images.
 */
final class ImageUploadRunnable implements Runnable {

	private final WodiChattingActivity activity;
	private final Uri uri;

	ImageUploadRunnable(WodiChattingActivity activity, Uri uri) {
		this.activity = activity;
		this.uri = uri;
	}

	@Override
	public void run() {
		// A null Uri skips both steps, leaving the previous selectedImage as it was.
		if (uri != null) {
			// Set before sendMedia is called.
			activity.selectedImage = UploadFile.fromUri(uri);
			WodiChattingActivity.sendMedia(activity, 2);
		}
	}
}
