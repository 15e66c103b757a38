/*
 * Handles a successful membership request reply. For the owner it deletes the group on a new
 * thread, clears adminInfo.qid, updates account info, opens the main screen at tab 1 and finishes.
 * A member gets the join text back and, only if the apply dialog set actionConfirmed, the group is
 * deleted, the quit broadcast closes the chat screen and this screen finishes.
 */
package com.solralix.tiger.chatroom;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.MainFragmentActivity;
import com.solralix.tiger.accountmanager.AccountUtils;
import com.solralix.tiger.chatroom.request.BaseRequest;

final class HaremHomeQuitCallback implements BaseRequest.RequestCallback {
    final ActivityHaremHome home;

    HaremHomeQuitCallback(ActivityHaremHome home) {
        this.home = home;
    }

    /**
     * A failed request changes nothing.
     */
    @Override
    public final void onFailure() {
    }

    @Override
    public final void onSuccess(Object message) {
        if (home.isOwner(home.groupInfo)) {
            new Thread(home.deleteGroupRunnable).start();
            SolraLixTigerApp.getInstance().adminInfo.qid = 0L;
            AccountUtils.updateAccoutInfo(home, false);
            MainFragmentActivity.launchAtTab(home, 1);
            home.isMember = false;
            home.finish();
        } else if (home.isMember) {
            home.joinButton.setText("申请加入");
            if (home.actionConfirmed) {
                new Thread(home.deleteGroupRunnable).start();
                LocalBroadcastManager.getInstance(home)
                                     .sendBroadcast(new Intent(
                                             "com.solralix.tiger.action.quitqun.activity"));
                home.isMember = false;
                home.finish();
            }
        }
        // Checked after every branch; type "1" is set by the join click for non-members.
        if ("1".equals(home.requestHandler.getType())) {
            home.setResult(1013);
        }
    }
}
