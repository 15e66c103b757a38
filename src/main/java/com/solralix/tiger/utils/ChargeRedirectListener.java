/*
 * Dialog click handler that opens MainChargeActivity from the manager's activity with a "buy"
 * extra of 0, whichever button was pressed.
 */
package com.solralix.tiger.utils;

import android.content.DialogInterface;
import android.content.Intent;

import com.solralix.tiger.MainChargeActivity;

final class ChargeRedirectListener implements DialogInterface.OnClickListener {
    final UserMuteManager manager;

    ChargeRedirectListener(UserMuteManager outer) {
        this.manager = outer;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent it = new Intent(this.manager.activity, MainChargeActivity.class);
        it.putExtra("buy", 0);
        this.manager.activity.startActivity(it);
    }
}
