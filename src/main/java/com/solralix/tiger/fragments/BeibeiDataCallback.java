/*
 * Reads cached feed data for BeibeiFragmentNew. A cache hit is bound as the first timeline page,
 * and both a hit and a failure then go on to refresh the home list.
 */
package com.solralix.tiger.fragments;

import com.solralix.tiger.objectcache.GetCallback;
import com.solralix.tiger.entity.BeibeiBase;

final class BeibeiDataCallback implements GetCallback {
  final BeibeiFragmentNew beibeiFragment;

  BeibeiDataCallback(BeibeiFragmentNew beibeiFragmentNew) {
    beibeiFragment = beibeiFragmentNew;
  }

  @Override
  public void onFailure(Exception e) {
    beibeiFragment.refreshHome();
  }
  @Override
  public void onSuccess(Object data) {
    BeibeiBase base = (BeibeiBase) data;
    if(base != null)
      beibeiFragment.bindTimeline(base, 0);
    beibeiFragment.refreshHome();
  }
}
