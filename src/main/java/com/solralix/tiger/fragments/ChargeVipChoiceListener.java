/*
 * Pays for the VIP product picked from a list menu. The chosen index selects an entry of
 * ChargeVipFragment.payOptions, and a new PayManager is initialised with the fragment's activity
 * and callback before payProduct runs.
 */
package com.solralix.tiger.fragments;

import com.solralix.pay.PayManager;
import com.solralix.ui.dialog.ListMenuDialog;

final class ChargeVipChoiceListener implements ListMenuDialog.ItemListener {
  final ChargeVipFragment chargeVipFragment;

  ChargeVipChoiceListener(ChargeVipFragment chargeVipFragment) {
    super();
    this.chargeVipFragment = chargeVipFragment;
  }

  @Override
  public void onItemSelected(int itemNum) {
    // Indexes at or past the end of payOptions are ignored.
    if (itemNum < chargeVipFragment.payOptions.size()) {
      PayManager manager = new PayManager();
      manager.initCoinPay(chargeVipFragment.getActivity(), chargeVipFragment.callback);
      manager.payProduct(chargeVipFragment.payOptions.get(itemNum));
    }
  }
}
