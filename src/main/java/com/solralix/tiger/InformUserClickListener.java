package com.solralix.tiger;

import android.view.View;

import com.solralix.tiger.entity.Inform;
import com.solralix.tiger.utils.UserMuteManager;

/**
 * Unmutes the user whose id is in extid, the same as the profile listener.
 */
final class InformUserClickListener implements View.OnClickListener {
    final InformByUser.InformAdapter holder;
    final Inform inform;

    InformUserClickListener(InformByUser.InformAdapter holder, Inform inform) {
        this.holder = holder;
        this.inform = inform;
    }

    @Override
    public void onClick(View v) {
        UserMuteManager.unmuteUser(holder.outer, this.inform.extid);
    }
}
