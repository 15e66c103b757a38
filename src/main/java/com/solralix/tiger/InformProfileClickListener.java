/*
 * Click handler that calls UserMuteManager.unmuteUser with the adapter's activity and the inform's
 * extid. InformUserClickListener does exactly the same.
 */
package com.solralix.tiger;

import android.view.View;

import com.solralix.tiger.entity.Inform;
import com.solralix.tiger.utils.UserMuteManager;

final class InformProfileClickListener implements View.OnClickListener {
    final InformByUser.InformAdapter holder;
    final Inform inform;

    InformProfileClickListener(InformByUser.InformAdapter holder, Inform inform) {
        this.holder = holder;
        this.inform = inform;
    }

    @Override
    public void onClick(View v) {
        UserMuteManager.unmuteUser(holder.outer, this.inform.extid);
    }
}
