/*
 * Image-loader callback for a LocalAlbumImageView that centres a loaded bitmap narrower than the
 * view using equal left and right padding, and clears padding otherwise; the other loading events
 * do nothing.
 */
package com.solralix.widget;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

final class LocalAlbumImageLoadListener implements ImageLoadingListener {

	final LocalAlbumImageView view;

	LocalAlbumImageLoadListener(LocalAlbumImageView view) {
		this.view = view;
	}

	@Override
	public final void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public final void onLoadingFailed(String imageUri, View view,
			FailReason failReason) {
	}

	@Override
	public final void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage) {

		// Compares the raw bitmap width with the view width, e.g. a 300-pixel image in an
		// 800-pixel view gets 250 pixels of padding on each side.
		if (loadedImage.getWidth() < this.view.getWidth()) {
			int padding = (this.view.getWidth() - loadedImage.getWidth()) / 2;
			this.view.setPadding(padding, 0, padding, 0);
		} else {
			this.view.setPadding(0, 0, 0, 0);
		}

	}

	@Override
	public final void onLoadingCancelled(String imageUri, View view) {
	}
}
