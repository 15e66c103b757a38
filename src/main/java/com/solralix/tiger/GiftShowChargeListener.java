/*
 * Click handler on the gift screen that opens MainChargeActivity with an explicit intent started
 * from that activity.
 */
package com.solralix.tiger;

import android.content.Intent;
import android.view.View;

final class GiftShowChargeListener implements View.OnClickListener {
    final GiftShowActivity activity;

    GiftShowChargeListener(GiftShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity, MainChargeActivity.class);
        activity.startActivity(intent);
    }
}
