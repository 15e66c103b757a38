/*
 * Hides ZipaiFragment's loading logo when an image finishes loading while isLoading is set. The
 * started, failed and cancelled events are ignored, so a failed load leaves the logo showing.
 */
package com.solralix.tiger.fragments;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

final class ZipaiImageLoadListener implements ImageLoadingListener {
  final ZipaiFragment zipaiFragment;

  ZipaiImageLoadListener(ZipaiFragment zipaiFragment) {
    this.zipaiFragment = zipaiFragment;
  }

  @Override
  public void onLoadingStarted(String imageUri, View view) {

  }

  @Override
  public void onLoadingFailed(String imageUri, View view, FailReason reason) {

  }

  @Override
  public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    if(zipaiFragment.isLoading)
      zipaiFragment.hideLoadingLogo();
  }

  @Override
  public void onLoadingCancelled(String imageUri, View view) {

  }
}
