/*
 * Starts a recharge payment through payHelper for the option the user selected in
 * ChargeCoinFragment's list. Nothing happens while coins is null.
 */
package com.solralix.tiger.fragments;

import android.view.View;

import com.solralix.pay.RechargeOption;

final class ChargeCoinPayClickListener implements View.OnClickListener {
  final ChargeCoinFragment chargeCoinFragment;

  ChargeCoinPayClickListener(ChargeCoinFragment chargeCoinFragment) {
    this.chargeCoinFragment = chargeCoinFragment;
  }

  @Override
  public void onClick(View v) {
    if (chargeCoinFragment.coins != null) {
      // find the selected option
      int i = 0;
      // Scans for the first option whose selected flag is set, and the loop leaves i at that
      // index.
      for (; i < chargeCoinFragment.coins.size(); i++) {
        if (chargeCoinFragment.coins.get(i).selected)
          break;
      }
      RechargeOption option = chargeCoinFragment.coins.get(i);
      chargeCoinFragment.payHelper.payRecharge(option);
    }

  }
}
