/*
 * Click handler that opens MainChargeActivity without setting any buy extra, excludes it from
 * recents, and then finishes the InformByUser screen.
 */
package com.solralix.tiger;

import android.content.Intent;
import android.view.View;

final class InformChargeOnlyClickListener implements View.OnClickListener {
    final InformByUser.InformAdapter holder;

    InformChargeOnlyClickListener(InformByUser.InformAdapter holder) {
        super();
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // This intent differs from the other charge listeners only in omitting the buy extra.
        Intent intent = new Intent(holder.outer, MainChargeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        holder.outer.startActivity(intent);
        holder.outer.finish();
    }
}
