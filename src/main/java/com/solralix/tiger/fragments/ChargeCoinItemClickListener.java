/*
 * Makes the coin option list single-select. A click marks the tapped RechargeOption selected,
 * clears every other option, and redraws the list through the adapter.
 */
package com.solralix.tiger.fragments;

import android.view.View;
import android.widget.AdapterView;

final class ChargeCoinItemClickListener implements AdapterView.OnItemClickListener {
  final ChargeCoinFragment chargeCoinFragment;

  ChargeCoinItemClickListener(ChargeCoinFragment chargeCoinFragment) {
    this.chargeCoinFragment = chargeCoinFragment;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // A null list or a position past the end is ignored, and selection state stays unchanged.
    if (chargeCoinFragment.coins != null && chargeCoinFragment.coins.size() > position) {
      for (int i = 0; i < chargeCoinFragment.coins.size(); i++) {
        if (i == position) {
          chargeCoinFragment.coins.get(i).selected = true;
        } else
          chargeCoinFragment.coins.get(i).selected = false;
      }
      chargeCoinFragment.coinAdapter.notifyDataSetChanged();
    }


  }
}
