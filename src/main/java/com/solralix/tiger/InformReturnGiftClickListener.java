/*
 * Click handler that calls InformByUser.startPlugin with 2 and the inform's extid and name. It is
 * the counterpart of InformGiftClickListener's call with 1.
 */
package com.solralix.tiger;

import android.view.View;

import com.solralix.tiger.entity.Inform;

final class InformReturnGiftClickListener implements View.OnClickListener {
    final InformByUser.InformAdapter holder;
    final Inform inform;

    InformReturnGiftClickListener(InformByUser.InformAdapter holder, Inform inform) {
        this.holder = holder;
        this.inform = inform;
    }

    @Override
    public void onClick(View v) {
        InformByUser.startPlugin(holder.outer, 2, this.inform.extid, this.inform.name);
    }
}
