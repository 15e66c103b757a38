/*
 * Handles the join button of a harem row: a non-member is sent to the harem's home page, and a
 * member goes straight into its group chat.
 */
package com.solralix.tiger.adapter;

import android.app.Activity;
import android.view.View;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.chatroom.ActivityHaremHome;
import com.solralix.tiger.chatroom.ChatActivity;
import com.solralix.tiger.chatroom.entity.ChatGroupBean;
import com.solralix.tiger.entity.HomeLine;

final class HaremJoinClickListener implements View.OnClickListener {
    final HaremListAdapter owner;
    final HomeLine line;
    final int position;

    HaremJoinClickListener(HaremListAdapter owner, HomeLine line, int position) {
        this.owner = owner;
        this.line = line;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        if (line.other.getIsMember() == 0) {
            ActivityHaremHome.start((Activity) owner.context, line.other.getQid(), line.other.getName());
            // Stores the tapped row's position in the adapter's static field, which all
            // HaremListAdapter instances share.
            HaremListAdapter.lastClickedPosition = position;
        } else if (line.other.getIsMember() == 1) {
            // Members get a ChatGroupBean built from the harem's id and name, with the current
            // user's muid as huid and an empty notice; other isMember values, such as 2, do
            // nothing.
            ChatGroupBean gBean = new ChatGroupBean();
            gBean.setQid(line.other.getQid());
            gBean.setHuid(SolraLixTigerApp.getInstance().getMuid());
            gBean.setNotice("");
            gBean.setName(line.other.getName());
            ChatActivity.start((Activity) owner.context, gBean);
        }
    }
}
