/*
 * Handles one page of the timeline HTTP response for BeibeiFragmentNew. parseResponse converts the
 * raw JSON to a BeibeiBase, and onSuccess caches page 0 and binds the page at pageIndex. Both
 * outcomes hide the loading indicator.
 */
package com.solralix.tiger.fragments;

import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.HomeList;
import com.solralix.tiger.utils.Toaster;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

final class BeibeiTimelineHandler extends BaseJsonHttpResponseHandler {
  BeibeiTimelineHandler(BeibeiFragmentNew beibeiFragmentNew, int page) {
    super();
    this.beibeiFragment = beibeiFragmentNew;
    this.pageIndex = page;
  }

  final BeibeiFragmentNew beibeiFragment;
  final int pageIndex;

  @Override
  public void onFailure(int statusCode, Header[] headers, Throwable throwable,
      String rawJsonData, Object errorResponse) {
    beibeiFragment.hideLoading();
    // getActivity() returns null once the fragment is detached, so the toast is skipped instead of
    // being built without a context.
    if(beibeiFragment.getActivity() != null){
      Toaster.getInstance(beibeiFragment.getActivity()).showNetWorkIsDisconnectToast();
    }
  }

  @Override
  public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
      Object response) {
    BeibeiBase base = (BeibeiBase) response;
    // Only the first page is stored, under the timeline key; later pages are bound but not cached.
    if(pageIndex == 0 && base != null){
      beibeiFragment.cacheData(base, "cache_timeline_");
    }
    beibeiFragment.bindTimeline(base, pageIndex);
    beibeiFragment.hideLoading();
  }

  @Override
  protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
    if(isFailure)
      return null;

    return HomeList.getHomeList(rawJsonData);
  }
}
