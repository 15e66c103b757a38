/*
 * Dialog button handler for AlbumDetailActivity that, whatever button index it gets, opens
 * MainChargeActivity with the extra "buy" set to 1.
 */
package com.solralix.tiger.album;

import android.content.DialogInterface;
import android.content.Intent;

import com.solralix.tiger.MainChargeActivity;

final class BuyDialogClickListener implements DialogInterface.OnClickListener {
    final AlbumDetailActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(this.activity, MainChargeActivity.class);
        intent.putExtra("buy", 1);
        this.activity.startActivity(intent);
    }

    BuyDialogClickListener(AlbumDetailActivity activity) {
        this.activity = activity;
    }
}
