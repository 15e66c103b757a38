/*
 * Stores a loaded category list on ZipaiFragment. A null result keeps the previous categories, and
 * the start, progress and cancel callbacks do nothing.
 */
package com.solralix.tiger.fragments;

import java.util.List;

import com.solralix.tiger.core.callback.TaskCallback;

final class ZipaiListCallback implements TaskCallback {
  final ZipaiFragment zipaiFragment;

  ZipaiListCallback(ZipaiFragment zipaiFragment) {
    this.zipaiFragment = zipaiFragment;
  }

  @SuppressWarnings("unchecked")
  @Override
  public void onResult(Object o) {
    // The raw List is assigned as it is, and its element types are not checked here.
    List data = (List) o;
    if(data != null)
      zipaiFragment.categories = data;
  }

  @Override
  public void onStart() {
  }

  @Override
  public void onProgress(Object[] values) {
  }

  @Override
  public void onCancel() {
  }
}
