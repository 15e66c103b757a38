/*
 * When a balance check reports 200, sets ChargeCoinFragment's coin label to its fixed text
 * followed by the app-wide vcoinnow balance. Any other result leaves the label as it was.
 */
package com.solralix.tiger.fragments;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.utils.AppUtils;

final class ChargeCoinBalanceListener implements AppUtils.IntCallback {
  final ChargeCoinFragment chargeCoinFragment;

  ChargeCoinBalanceListener(ChargeCoinFragment chargeCoinFragment) {
    this.chargeCoinFragment = chargeCoinFragment;
  }

  @Override
  public void onResult(int result) {
    if (result == 200) {
      chargeCoinFragment.coinLabel.setText("贝币总余额: "
          + SolraLixTigerApp.getInstance().adminInfo.vcoinnow);
    }
  }
}
