/*
 * Handles the profile page response for TheMeFragment. parseResponse builds the page through
 * TheMyPage.getMyPage, and a non-null result is written with saveCache and then shown with
 * showPage.
 */
package com.solralix.tiger.fragments;

import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.TheMyPage;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

final class MyPageHandler extends BaseJsonHttpResponseHandler {
  final TheMeFragment meFragment;

  MyPageHandler(TheMeFragment meFragment) {
    super();
    this.meFragment = meFragment;
  }

  @Override
  public void onFailure(int statusCode, Header[] headers, Throwable throwable,
      String rawJsonData, Object errorResponse) {
    meFragment.meScrollView.onRefreshComplete();
  }

  @SuppressWarnings("unchecked")
  @Override
  public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
      Object response) {
    BeibeiBase base = (BeibeiBase) response;
    // The spinner is stopped before the null check, so it ends even when parsing yields nothing;
    // onFailure stops it too.
    meFragment.meScrollView.onRefreshComplete();

    if(base != null){
      TheMeFragment.saveCache(meFragment, base);
      TheMeFragment.showPage(meFragment, base);
    }
  }

  @Override
  protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
    if(isFailure)
      return null;

    return TheMyPage.getMyPage(rawJsonData);
  }
}
