/*
 * Handles the home list HTTP response for BeibeiFragmentNew. parseResponse turns the raw JSON into
 * a BeibeiBase through HomeList.getHomeList, and onSuccess caches and binds that result. Success
 * and failure both then call loadPage with the same index.
 */
package com.solralix.tiger.fragments;

import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.HomeList;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

final class BeibeiHomeListHandler extends BaseJsonHttpResponseHandler {
  BeibeiHomeListHandler(BeibeiFragmentNew beibeiFragmentNew) {
    super();
    this.beibeiFragment = beibeiFragmentNew;
    // pageIndex is fixed at 0, so every non-null success takes the first-page branch: the result
    // is cached under the top key and interests is cleared.
    this.pageIndex = 0;
  }

  final BeibeiFragmentNew beibeiFragment;
  final int pageIndex;

  @Override
  public void onFailure(int statusCode, Header[] headers, Throwable throwable,
      String rawJsonData, Object errorResponse) {
    beibeiFragment.loadPage(pageIndex);
  }

  @Override
  public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
      Object response) {
    BeibeiBase base = (BeibeiBase) response;
    if(pageIndex == 0 && base != null){
      beibeiFragment.cacheData(base, "cache_top_");
      beibeiFragment.interests.clear();
    }
    beibeiFragment.bindHomeList(base, pageIndex);
    beibeiFragment.loadPage(pageIndex);
  }

  @Override
  protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
    if(isFailure)
      return null;
    return HomeList.getHomeList(rawJsonData);
  }
}
