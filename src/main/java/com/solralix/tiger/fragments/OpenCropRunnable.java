/*
 * Deferred task that opens ImageFilterCropActivity for the image at path and expects a result
 * under request code 2002.
 */
package com.solralix.tiger.fragments;

import android.content.Intent;
import android.net.Uri;

import com.solralix.tiger.utils.cropimage.ImageFilterCropActivity;

final class OpenCropRunnable implements Runnable {
  final TheMeFragment meFragment;
  final Uri uri;
  final String path;

  OpenCropRunnable(TheMeFragment meFragment, Uri uri, String path) {
    this.meFragment = meFragment;
    this.uri = uri;
    this.path = path;
  }

  @Override
  public void run() {
    // uri only decides whether to launch; the activity receives path, not uri.
    if (uri != null) {
      Intent intent = new Intent(meFragment.getActivity(), ImageFilterCropActivity.class);
      intent.putExtra("path", path);
      meFragment.startActivityForResult(intent, 2002);
    }
  }
}
