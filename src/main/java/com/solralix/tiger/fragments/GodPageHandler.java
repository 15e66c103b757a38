/*
 * Adds another page of pictures to TheMeFragment's pic pager. parseResponse builds the page
 * through TheGodPage.getGodPage. onSuccess inserts the new pictures, refreshes the adapter and
 * moves the pager to the position given at construction. Both outcomes end with setHasMorePics.
 */
package com.solralix.tiger.fragments;

import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.TheGodPage;
import com.solralix.tiger.entity.ZiPaiFile;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

final class GodPageHandler extends BaseJsonHttpResponseHandler {
  final TheMeFragment meFragment;
  final int position;

  GodPageHandler(TheMeFragment meFragment, int position) {
    super();
    this.meFragment = meFragment;
    this.position = position;
  }

  @Override
  public void onFailure(int statusCode, Header[] headers, Throwable throwable,
      String rawJsonData, Object errorResponse) {
    TheMeFragment.setHasMorePics(meFragment);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
      Object response) {

    BeibeiBase base = (BeibeiBase) response;
    if(base != null){
      TheGodPage data = (TheGodPage)base.attachment;
      if(data!=null && data.pics!=null && !data.pics.isEmpty()){
        for(ZiPaiFile f:data.pics){
          // Each picture is inserted at size() - 2, which keeps the last two entries at the end
          // and the new pictures in order. For example, [a, b, X, Y] becomes [a, b, f1, X, Y] and
          // then [a, b, f1, f2, X, Y].
          meFragment.pics.add(meFragment.pics.size() - 2, f);
        }

        meFragment.picPager.refreshAdapter();
        meFragment.picPager.setCurrentItem(position);
      }
    }
    TheMeFragment.setHasMorePics(meFragment);
  }

  @Override
  protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
    if(isFailure)
      return null;
    return TheGodPage.getGodPage(rawJsonData);
  }
}
