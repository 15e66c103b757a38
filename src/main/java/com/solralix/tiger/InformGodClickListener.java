/*
 * Click handler that launches TheGodMainActivity from the adapter's activity. Besides the context,
 * it passes only the inform's extid.
 */
package com.solralix.tiger;

import android.view.View;

import com.solralix.tiger.entity.Inform;

final class InformGodClickListener implements View.OnClickListener {
    final InformByUser.InformAdapter holder;
    final Inform inform;

    InformGodClickListener(InformByUser.InformAdapter holder, Inform inform) {
        this.holder = holder;
        this.inform = inform;
    }

    @Override
    public void onClick(View v) {
        TheGodMainActivity.launch(holder.outer, this.inform.extid);
    }
}
