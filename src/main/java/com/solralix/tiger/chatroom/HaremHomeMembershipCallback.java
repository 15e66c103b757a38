/*
 * Receives the membership reply as a raw string, sets isMember and isManager from it and saves its
 * pset. It then switches the title bar's right view, bottom bar and join button text between
 * member and non-member states. Owner status is checked last and overrides both with the disband
 * state.
 */
package com.solralix.tiger.chatroom;

import android.view.View;

import com.solralix.tiger.chatroom.entity.IsMember;
import com.solralix.tiger.chatroom.request.BaseRequest;

final class HaremHomeMembershipCallback implements BaseRequest.RequestCallback {
    final ActivityHaremHome home;

    HaremHomeMembershipCallback(ActivityHaremHome home) {
        this.home = home;
    }

    /**
     * A failed check leaves the current flags and views unchanged.
     */
    @Override
    public final void onFailure() {
    }

    /**
     * Applies the server membership flags and saves the pset from the raw response for qid.
     */
    @Override
    public final void onSuccess(Object message) {
        // The message is cast to String, so the request must deliver the raw response text.
        home.isMember = IsMember.isMember((String) message);
        home.isManager = IsMember.isManager((String) message);
        IsMember.savePset(home.getApplicationContext(), home.qid, (String) message);
        if (home.isMember) {
            // The counter is reset only when its count is 0 or less; a positive count is kept.
            if (home.unreadCounter.getCount() <= 0) {
                home.unreadCounter.reset();
                home.unreadCounter.setValue("0");
            }
            home.titleBar.getRightView().setVisibility(View.VISIBLE);
            home.bottomBar.setVisibility(View.VISIBLE);
            home.joinButton.setText("退出后宫");
        } else {
            home.titleBar.getRightView().setVisibility(View.GONE);
            home.joinButton.setText("申请加入");
            home.bottomBar.setVisibility(View.GONE);
            if (home.unreadCounter.getCount() <= 0) {
                home.unreadCounter.setValue("0");
            }
        }
        // Applied after the member branch, so an owner whose isMember is false still sees the
        // bottom bar.
        if (home.isOwner(home.groupInfo)) {
            home.titleBar.getRightView().setVisibility(View.VISIBLE);
            home.bottomBar.setVisibility(View.VISIBLE);
            home.joinButton.setText("解散后宫");
        }
        // The members load once membership is known: a member's list starts with the invite row
        // (a null bean, see HaremHomeAdapter).
        if (home.membersAdapter.getItemCount() == 0) {
            if (home.isMember) {
                home.membersAdapter.addLoadingItem();
            }
            home.membersAdapter.loadUsers("0");
        }
    }
}
