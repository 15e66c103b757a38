/*
 * Dialog click handler that sends the membership request as type "-1" for the owner or "2" for
 * others, then sets actionConfirmed so HaremHomeQuitCallback will finish the screen.
 */
package com.solralix.tiger.chatroom;

import android.content.DialogInterface;

final class HaremHomeApplyDialogListener implements DialogInterface.OnClickListener {
    final ActivityHaremHome home;

    HaremHomeApplyDialogListener(ActivityHaremHome home) {
        this.home = home;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        if (home.isOwner(home.groupInfo)) {
            home.requestHandler.setType("-1");
        } else {
            home.requestHandler.setType("2");
        }
        home.requestHandler.sendRequest(home.muid, home.groupInfo.getQid());
        home.actionConfirmed = true;
    }
}
