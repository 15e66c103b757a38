/*
 * Click handler that builds a bare User from the inform's touid and opens UserMuteManager's mute
 * options for that user, together with the inform's extid.
 */
package com.solralix.tiger;

import android.view.View;

import com.solralix.tiger.entity.Inform;
import com.solralix.tiger.utils.UserMuteManager;
import com.obvinor.remote.entity.User;

final class InformChatClickListener implements View.OnClickListener {
    final InformByUser.InformAdapter holder;
    final Inform inform;

    InformChatClickListener(InformByUser.InformAdapter holder, Inform inform) {
        this.holder = holder;
        this.inform = inform;
    }

    @Override
    public void onClick(View v) {
        User user = new User();
        user.uid = this.inform.touid;
        // Only uid and a fixed placeholder nickname are set on this User, and no other fields are
        // filled in.
        user.nickname = "他";
        new UserMuteManager(holder.outer, user, this.inform.extid).showMuteOptions();
    }
}
