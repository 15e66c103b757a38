/*
 * Ties one AlbumPhotoAdapter page's progress indicator to ImageLoader's callbacks. On start it
 * shows the indicator and posts a ProgressRunnable on the adapter's shared handler. On completion,
 * failure or cancellation it removes every pending callback on that handler. Only completion hides
 * the indicator, so after a failure or cancellation the indicator stays visible at its last value.
 */
package com.solralix.tiger.album.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

final class PhotoLoadingListener implements ImageLoadingListener {

	final AlbumPhotoAdapter.PhotoViewHolder viewHolder;
	final AlbumPhotoAdapter adapter;
	
	PhotoLoadingListener(AlbumPhotoAdapter adapter, AlbumPhotoAdapter.PhotoViewHolder viewHolder) {
        super();
		this.adapter = adapter;
		this.viewHolder = viewHolder;
    }
	
	@Override
	public final void onLoadingCancelled(String uri, View view) {
		adapter.handler.removeCallbacksAndMessages(null);
	}

	@Override
	public final void onLoadingComplete(String uri, View view, Bitmap b) {
		adapter.handler.removeCallbacksAndMessages(null);
		viewHolder.progressView.setVisibility(View.GONE);
	}

	@Override
	public final void onLoadingFailed(String uri, View view, FailReason arg2) {
		adapter.handler.removeCallbacksAndMessages(null);
	}

	@Override
	public final void onLoadingStarted(String uri, View view) {						
		viewHolder.progressView.setVisibility(View.VISIBLE);
		adapter.handler.post(adapter.new ProgressRunnable(viewHolder.progressView));
	}
}
