/*
 * Cache write callback for BeibeiFragmentNew that logs the exception message on failure and does
 * nothing on success.
 */
package com.solralix.tiger.fragments;

import com.solralix.tiger.objectcache.PutCallback;
import com.solralix.tiger.utils.Logger;

final class BeibeiLogCallback implements PutCallback {
  final BeibeiFragmentNew beibeiFragment;

  BeibeiLogCallback(BeibeiFragmentNew beibeiFragmentNew) {
    beibeiFragment = beibeiFragmentNew;
  }

  @Override
  public void onFailure(Exception e) {
    // Only the message is logged, not the stack trace.
    Logger.info("========", e.getMessage());
  }
  @Override
  public void onSuccess() {
  }
}
