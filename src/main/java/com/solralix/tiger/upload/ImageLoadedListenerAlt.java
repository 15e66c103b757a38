/*
 * Puts the bitmap into the holder's photo view once the image loader reports completion. The
 * cancel, failure and start callbacks are empty, so a failed load leaves the view unchanged.
 */
package com.solralix.tiger.upload;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

final class ImageLoadedListenerAlt implements ImageLoadingListener {
	private final PhotoViewerActivity.PhotoPagerAdapter adapter;
	private final PhotoViewerActivity.PhotoPagerAdapter.PhotoHolder holder;

	ImageLoadedListenerAlt(final PhotoViewerActivity.PhotoPagerAdapter adapter,
			final PhotoViewerActivity.PhotoPagerAdapter.PhotoHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public final void onLoadingCancelled(String url, View view) {
	}

	@SuppressWarnings("deprecation")
	@Override
	public final void onLoadingComplete(String url, View view, Bitmap bitmap) {
		holder.photoView.setImageBitmap(bitmap);
		// Integer division: height 4000 over width 1000 gives 4 and enters the branch, 3500 over
		// 1000 gives 3 and skips it, and a landscape bitmap gives 0.
		if (bitmap.getHeight() / bitmap.getWidth() > 3) {
			final float curr = holder.photoView.getScale();
			holder.photoView.setScale(curr);

			Matrix matrix = holder.photoView.getAttacher().getDisplayMatrix();
			matrix.postTranslate(0, 0);
		}
	}

	@Override
	public final void onLoadingFailed(String url, View view, FailReason fr) {
	}

	@Override
	public final void onLoadingStarted(String url, View view) {
	}
}
