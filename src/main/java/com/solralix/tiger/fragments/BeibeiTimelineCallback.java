/*
 * Reads cached data for BeibeiFragmentNew. A hit is bound as the first home list page. After a
 * hit, a null result or a failure, the fragment then shows the page cached under the timeline key.
 */
package com.solralix.tiger.fragments;

import com.solralix.tiger.objectcache.GetCallback;
import com.solralix.tiger.entity.BeibeiBase;

final class BeibeiTimelineCallback implements GetCallback {
  final BeibeiFragmentNew beibeiFragment;

  BeibeiTimelineCallback(BeibeiFragmentNew beibeiFragmentNew) {
    beibeiFragment = beibeiFragmentNew;
  }

  @Override
  public void onFailure(Exception e) {
    beibeiFragment.showCachedPage("cache_timeline_");
  }
  @Override
  public void onSuccess(Object data) {
    BeibeiBase base = (BeibeiBase) data;
    if(base != null)
      beibeiFragment.bindHomeList(base, 0);
    beibeiFragment.showCachedPage("cache_timeline_");
  }
}
