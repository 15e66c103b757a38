/*
 * Shows TheMeFragment's cover background once its image has loaded. The started, failed and
 * cancelled callbacks are empty, so bgImage keeps its previous state unless loading completes.
 */
package com.solralix.tiger.fragments;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

final class CoverImageLoadListener implements ImageLoadingListener {
  final TheMeFragment meFragment;

  CoverImageLoadListener(TheMeFragment meFragment) {
    this.meFragment = meFragment;
  }

  @Override
  public void onLoadingStarted(String imageUri, View view) {
  }

  @Override
  public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
   }

  @Override
  public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
    meFragment.bgImage.setVisibility(View.VISIBLE);
    // The image view takes backLayout's measured height and width at the moment the load
    // completes, so the cover fills the area behind it.
    meFragment.bgImage.getLayoutParams().height = meFragment.backLayout.getHeight();
    meFragment.bgImage.getLayoutParams().width = meFragment.backLayout.getWidth();
    meFragment.bgImage.setImageBitmap(bitmap);
  }

  @Override
  public void onLoadingCancelled(String imageUri, View view) {

  }
}
