package com.solralix.tiger.fragments;

import com.solralix.tiger.cache.TypedCallback;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.utils.NetworkChecker;

/**
 * Binds the user info, if any, from cache and then always starts a load.
 */
final class MeDataCallback implements TypedCallback {
  final TheMeFragment meFragment;

  MeDataCallback(TheMeFragment meFragment) {
    this.meFragment = meFragment;
  }

  @Override
  public void onSuccess(Object data) {
    BeibeiBase base = (BeibeiBase) data;
    if (base != null) {
      meFragment.bindUserInfo(base);
    } else if(meFragment.getActivity() != null){
      NetworkChecker.getInstance(meFragment.getActivity()).checkNetworkOrToast();
    }
    meFragment.loadData();
  }

  @Override
  public void onFailure(Exception error) {
    // Starting a refresh triggers a reload when the cache read fails.
    meFragment.meScrollView.setRefreshing();
  }
}
