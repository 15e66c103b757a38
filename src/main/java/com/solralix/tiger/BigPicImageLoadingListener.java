/*
 * Image-loading listener that ties a BrowserBigPic2Activity's progress view and handler to one
 * image load. Starting a load shows the progress view and posts a ProgressRunnable on the handler.
 * Cancelling, failing or completing the load removes every pending callback and message from that
 * handler. Only completion hides the progress view.
 */
package com.solralix.tiger;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

final class BigPicImageLoadingListener extends SimpleImageLoadingListener {
	final BrowserBigPic2Activity activity;

	BigPicImageLoadingListener(BrowserBigPic2Activity browserBigPic2Activity) {
		activity = browserBigPic2Activity;
	}

	@Override
	public final void onLoadingCancelled(String arg0, View arg1) {
		super.onLoadingCancelled(arg0, arg1);
		// Passing null removes every pending callback and message, so the runnable posted when
		// loading started is dropped too.
		activity.handler.removeCallbacksAndMessages(null);
	}

	@Override
	public final void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
		super.onLoadingComplete(arg0, arg1, arg2);
		activity.handler.removeCallbacksAndMessages(null);
		activity.progressView.setVisibility(View.GONE);
		
	}

	@Override
	public final void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
		super.onLoadingFailed(arg0, arg1, arg2);
		activity.handler.removeCallbacksAndMessages(null);
	}

	@Override
	public final void onLoadingStarted(String arg0, View arg1) {
		super.onLoadingStarted(arg0, arg1);
		activity.progressView.setVisibility(View.VISIBLE);
		// ProgressRunnable is an inner class of the activity, so it is created through the
		// activity instance and receives the progress view to work on.
		activity.handler.post(activity.new ProgressRunnable(activity.progressView));
	}
}
