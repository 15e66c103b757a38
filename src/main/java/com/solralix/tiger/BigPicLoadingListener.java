/*
 * Image-loader callback for one page of the big-picture pager. The progress view is visible while
 * the image loads and hidden when loading finishes, fails or is cancelled. When the bitmap
 * arrives, the size check picks which of two views shows it: the plain photo view or the
 * subsampling view, which loads the file itself.
 */
package com.solralix.tiger;

import android.graphics.Bitmap;
import android.view.View;

import com.solralix.tiger.entity.ZiPaiFile;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

final class BigPicLoadingListener implements ImageLoadingListener {

	final BrowserBigPicActivity.PicPagerAdapter.ItemHolder holder;
	final ZiPaiFile file;
	final BrowserBigPicActivity.PicPagerAdapter adapter;
	BigPicLoadingListener(	BrowserBigPicActivity.PicPagerAdapter adapter,BrowserBigPicActivity.PicPagerAdapter.ItemHolder holder, ZiPaiFile file ){
		this.adapter = adapter;
		this.holder = holder;
		this.file = file;
	}

	@Override
	public void onLoadingCancelled(String arg0, View arg1) {
		holder.progressView.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
		holder.progressView.setVisibility(View.GONE);
		// The photo view always receives the bitmap, even when it ends up hidden;
		// SaveImageDialogListener reads this drawable when saving.
		holder.photoView.setImageBitmap(bitmap);
		// Bitmaps larger than 2048 on a side are shown by the subsampling view instead
		if (bitmap.getWidth() <= 2048
				&& bitmap.getHeight() <= 2048) {

			// Example: a 2048x1500 bitmap stays in photoView, while a 3000x1000 one goes to the
			// subsampling view.
			holder.largeImageView.setVisibility(View.GONE);
			holder.photoView.setVisibility(View.VISIBLE);

		} else {

			holder.largeImageView.setVisibility(View.VISIBLE);
			holder.photoView.setVisibility(View.GONE);

			holder.largeImageView.reset();
			// The new listener is given this object so it can reach the same holder and adapter.
			holder.largeImageView.setOnImageEventListener(new BigPicImageStateListener(this));
			// The subsampling view loads from the path returned by file.getBig() rather than from
			// the decoded bitmap.
			holder.largeImageView.setImagePath(file.getBig());
		}
	}

	@Override
	public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
		holder.progressView.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingStarted(String arg0, View arg1) {
		holder.progressView.setVisibility(View.VISIBLE);
	}

}
