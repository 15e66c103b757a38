/*
 * Dialog click handler that starts MainChargeActivity from the manager's activity with a "buy"
 * extra of 0, whichever button was pressed. It behaves the same as ChargeRedirectListener.
 */
package com.solralix.tiger.utils;

import android.content.DialogInterface;
import android.content.Intent;

import com.solralix.tiger.MainChargeActivity;

final class RechargeRedirectListener implements DialogInterface.OnClickListener {
    final UserMuteManager manager;

    RechargeRedirectListener(UserMuteManager outer) {
        this.manager = outer;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent it = new Intent(this.manager.activity, MainChargeActivity.class);
        it.putExtra("buy", 0);
        this.manager.activity.startActivity(it);
    }
}
