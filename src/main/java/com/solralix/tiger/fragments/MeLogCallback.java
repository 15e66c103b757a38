package com.solralix.tiger.fragments;

import com.solralix.tiger.cache.Callback;
import com.solralix.tiger.utils.Logger;

/**
 * Only logs cache-write failures; success needs no action.
 */
final class MeLogCallback implements Callback {
  final TheMeFragment meFragment;

  MeLogCallback(TheMeFragment meFragment) {
    this.meFragment = meFragment;
  }

  @Override
  public void onFailure(Exception error) {
    // The message may be null.
    Logger.info("========", error.getMessage());
  }

  @Override
  public void onSuccess() {
  }
}
