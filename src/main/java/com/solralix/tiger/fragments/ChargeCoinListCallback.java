/*
 * Receives the loaded recharge options for ChargeCoinFragment. A non-empty list is handed to
 * setCoinList, and then the pay helper is initialised with the fragment's activity and
 * payCallback. The start, progress and cancel callbacks do nothing.
 */
package com.solralix.tiger.fragments;

import com.solralix.pay.RechargeOption;
import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.tiger.entity.MArrayList;

final class ChargeCoinListCallback implements TaskCallback {
  final ChargeCoinFragment chargeCoinFragment;

  ChargeCoinListCallback(ChargeCoinFragment chargeCoinFragment) {
    this.chargeCoinFragment = chargeCoinFragment;
  }

  @SuppressWarnings("unchecked")
  @Override
  public void onResult(Object result) {
    MArrayList<RechargeOption> data = (MArrayList<RechargeOption>) result;
    // A null or empty result skips both steps, so this path sets up payment only when there are
    // options to show.
    if (data != null && data.size() > 0) {
      chargeCoinFragment.setCoinList(data);

      chargeCoinFragment.payHelper.initCoinPay(chargeCoinFragment.getActivity(),
          chargeCoinFragment.payCallback);
    }
  }

  @Override
  public void onStart() {

  }

  @Override
  public void onProgress(Object[] values) {

  }

  @Override
  public void onCancel() {
  }
}
