/*
 * Click handler that opens MainChargeActivity with a buy extra of 2, keeps that screen out of
 * recents, and finishes the InformByUser screen.
 */
package com.solralix.tiger;

import android.content.Intent;
import android.view.View;

final class InformChargeClickListener implements View.OnClickListener {
    final InformByUser.InformAdapter holder;

    InformChargeClickListener(InformByUser.InformAdapter holder) {
        super();
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(holder.outer, MainChargeActivity.class);
        intent.putExtra("buy", 2);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        holder.outer.startActivity(intent);
        // Because this screen is finished after startActivity, pressing back from the charge
        // screen does not return here.
        holder.outer.finish();
    }
}
