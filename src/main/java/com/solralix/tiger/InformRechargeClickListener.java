/*
 * Click handler with the same effect as InformChargeClickListener: it opens MainChargeActivity
 * with buy set to 2, excludes it from recents, and finishes InformByUser.
 */
package com.solralix.tiger;

import android.content.Intent;
import android.view.View;

final class InformRechargeClickListener implements View.OnClickListener {
    final InformByUser.InformAdapter holder;

    InformRechargeClickListener(InformByUser.InformAdapter holder) {
        super();
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(holder.outer, MainChargeActivity.class);
        intent.putExtra("buy", 2);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        holder.outer.startActivity(intent);
        holder.outer.finish();
    }
}
