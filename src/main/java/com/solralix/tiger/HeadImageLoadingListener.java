/*
 * Universal Image Loader listener that drives ShangciFinishActivity's avatar view. When loading
 * starts, the avatar shows the default round head drawable. When loading completes, the downloaded
 * bitmap replaces it.
 */
package com.solralix.tiger;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

final class HeadImageLoadingListener implements ImageLoadingListener {
    final ShangciFinishActivity activity;

    HeadImageLoadingListener(ShangciFinishActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoadingCancelled(String imageUri, View view) {
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        activity.avatar.setImageBitmap(loadedImage);
    }

    /**
     * Failure and cancellation change nothing, so the default head set in onLoadingStarted stays
     * visible.
     */
    @Override
    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    @Override
    public final void onLoadingStarted(String imageUri, View view) {
        activity.avatar.setImageResource(R.drawable.zipai_default_circle_head);
    }
}
