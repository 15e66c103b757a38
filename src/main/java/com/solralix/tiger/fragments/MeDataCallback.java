/*
 * Reads cached profile data for TheMeFragment. A hit is shown at once, a null result shows the
 * network toast, and in both cases loadData runs next. A read failure starts the pull-to-refresh
 * instead.
 */
package com.solralix.tiger.fragments;

import com.solralix.tiger.objectcache.GetCallback;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.utils.Toaster;

final class MeDataCallback implements GetCallback {
  final TheMeFragment meFragment;

  MeDataCallback(TheMeFragment meFragment) {
    this.meFragment = meFragment;
  }

  @Override
  public void onSuccess(Object data) {
    BeibeiBase base = (BeibeiBase) data;
    if (base != null) {
      TheMeFragment.showPage(meFragment, base);
    } else if(meFragment.getActivity() != null){
      Toaster.getInstance(meFragment.getActivity()).showNetWorkIsDisconnectToast();
    }
    meFragment.loadData();
  }

  @Override
  public void onFailure(Exception error) {
    meFragment.meScrollView.setRefreshing();
  }
}
