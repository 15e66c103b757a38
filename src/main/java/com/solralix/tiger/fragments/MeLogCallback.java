/*
 * Cache write callback for TheMeFragment that logs the failure message and ignores success. The
 * stack trace is not logged.
 */
package com.solralix.tiger.fragments;

import com.solralix.tiger.objectcache.PutCallback;
import com.solralix.tiger.utils.Logger;

final class MeLogCallback implements PutCallback {
  final TheMeFragment meFragment;

  MeLogCallback(TheMeFragment meFragment) {
    this.meFragment = meFragment;
  }

  @Override
  public void onFailure(Exception error) {
    Logger.info("========", error.getMessage());
  }

  @Override
  public void onSuccess() {
  }
}
