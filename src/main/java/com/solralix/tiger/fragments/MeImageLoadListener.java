/*
 * Reveals TheMeFragment's godIcon once its image finishes loading. The started, failed and
 * cancelled callbacks are empty, so a failed or cancelled load leaves the icon's visibility as it
 * was.
 */
package com.solralix.tiger.fragments;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

final class MeImageLoadListener implements ImageLoadingListener {
  final TheMeFragment meFragment;

  MeImageLoadListener(TheMeFragment meFragment) {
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
    meFragment.godIcon.setVisibility(View.VISIBLE);
  }

  @Override
  public void onLoadingCancelled(String imageUri, View view) {

  }
}
