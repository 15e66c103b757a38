/*
 * Click handler that opens ShareApplinker with a plain intent. Unlike the charge listeners, it
 * sets no flags and leaves the current screen open.
 */
package com.solralix.tiger;

import android.content.Intent;
import android.view.View;

final class InformShareClickListener implements View.OnClickListener {
    final InformByUser.InformAdapter holder;

    InformShareClickListener(InformByUser.InformAdapter holder) {
        super();
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(holder.outer, ShareApplinker.class);
        holder.outer.startActivity(intent);
    }
}
