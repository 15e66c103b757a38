/*
 * Join button handler that branches on role. The owner gets dialog 1 and no broadcast. A member
 * gets dialog 1 and member 0 in the intent. A non-member sends a type "1" request, clears
 * actionConfirmed and puts member 2 in the intent.
 */
package com.solralix.tiger.chatroom;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

final class HaremHomeJoinClickListener implements View.OnClickListener {
    final ActivityHaremHome home;

    HaremHomeJoinClickListener(ActivityHaremHome home) {
        this.home = home;
    }

    @Override
    public final void onClick(View v) {
        if (home.isOwner(home.groupInfo)) {
            home.showDialog(1);
        } else {
            Intent intent = new Intent("com.solralix.tiger.action.home.qun");
            if (home.isMember) {
                intent.putExtra("member", 0);
                home.showDialog(1);
            } else {
                // Type "1" is what HaremHomeQuitCallback checks before setting result 1013.
                home.requestHandler.setType("1");
                home.requestHandler.sendRequest(home.muid, home.groupInfo.getQid());
                home.actionConfirmed = false;
                intent.putExtra("member", 2);
            }
            // Broadcasts only when isHome is set. The owner branch never broadcasts.
            if (home.isHome) {
                LocalBroadcastManager.getInstance(home)
                                     .sendBroadcast(intent);
            }
        }
    }
}
