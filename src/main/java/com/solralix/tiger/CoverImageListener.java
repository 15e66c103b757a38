/*
 * Image-loading listener that shows a loaded cover bitmap in the activity's bgImage, sized to
 * match bgLayout. Cancelled, failed and started events do nothing, so bgImage keeps its earlier
 * state in those cases.
 */
package com.solralix.tiger;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

final class CoverImageListener implements ImageLoadingListener {

	final TheGodMainActivity activity;

	CoverImageListener(TheGodMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onLoadingCancelled(String imageUri, View view) {

	}

	@Override
	public final void onLoadingComplete(String imageUri, View arg1,
			Bitmap bitmap) {
		activity.bgImage.setVisibility(View.VISIBLE);
		// Height and width are copied from bgLayout's size at the moment loading completes; if
		// bgLayout has not been laid out yet, both values are 0.
		activity.bgImage.getLayoutParams().height = activity.bgLayout.getHeight();
		activity.bgImage.getLayoutParams().width = activity.bgLayout.getWidth();
		activity.bgImage.setImageBitmap(bitmap);
	}

	@Override
	public final void onLoadingFailed(String imageUri, View view,
			FailReason reason) {
		
	}

	@Override
	public final void onLoadingStarted(String imageUri, View view) {
		
	}

}
