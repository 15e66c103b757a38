/*
 * Shows the page's progress view while the subsampling view loads an oversized picture, hides it
 * when loading ends, and shows a toast if loading fails. The holder and the activity are reached
 * through the BigPicLoadingListener that created this listener.
 */
package com.solralix.tiger;

import android.view.View;
import android.widget.Toast;

import com.solralix.tiger.utils.AppUtils;
import com.solralix.widget.llongimageview.SubsamplingScaleImageView;

final class BigPicImageStateListener implements SubsamplingScaleImageView.OnImageEventListener {

	final BigPicLoadingListener loadingListener;
	BigPicImageStateListener( BigPicLoadingListener loadingListener){
		this.loadingListener = loadingListener;
	}
	@Override
	public void onLoadStart() {

		loadingListener.holder.progressView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onImageLoaded() {
		loadingListener.holder.progressView.setVisibility(View.GONE);
	}

	@Override
	public void onImageLoadError() {
		// The progress view is hidden before the toast is shown, so a failed load never leaves the
		// spinner running.
		loadingListener.holder.progressView.setVisibility(View.GONE);
		AppUtils.showToast(loadingListener.adapter.activity, "获取图片失败!", Toast.LENGTH_SHORT);
	}

}
