/*
 * When a status check returns 200, creates a fresh VipDataTask on ChargeVipFragment, stores it as
 * loadTask and runs it through AsyncTaskExecutor.executeOnPool. Any other result starts nothing.
 */
package com.solralix.tiger.fragments;

import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.utils.AppUtils;

final class ChargeVipLoadListener implements AppUtils.IntCallback {
  final ChargeVipFragment chargeVipFragment;

  ChargeVipLoadListener(ChargeVipFragment chargeVipFragment) {
    this.chargeVipFragment = chargeVipFragment;
  }

  @Override
  public void onResult(int result) {
    if (result == 200) {
      chargeVipFragment.loadTask = chargeVipFragment.new VipDataTask();
      AsyncTaskExecutor.executeOnPool(chargeVipFragment.loadTask, new Void[0]);
    }
  }
}
