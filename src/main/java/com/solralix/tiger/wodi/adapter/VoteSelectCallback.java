/*
 * Handles the reply to a vote request sent by VoteSelectClickListener. Every success shows the
 * server message as a toast. Only status 200 marks the tapped vote selected, flags every vote in
 * the adapter's list as voted, saves and logs each one, and redraws, so VoteStartAdapter switches
 * its buttons to the voted state. A failure shows a fixed retry toast.
 */
package com.solralix.tiger.wodi.adapter;

import android.widget.Toast;

import com.solralix.tiger.chatroom.request.BaseRequest;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.utils.Logger;
import com.solralix.tiger.wodi.entity.Vote;

final class VoteSelectCallback implements BaseRequest.RequestCallback {
    final VoteSelectClickListener owner;

    VoteSelectCallback(VoteSelectClickListener owner) {
        this.owner = owner;
    }

    @Override // com.solralix.tiger.chatroom.request.BaseRequest.RequestCallback
    public final void onSuccess(Object result) {
        BeibeiBase data = (BeibeiBase) result;
        Toast.makeText(this.owner.adapter.activity, data.message, Toast.LENGTH_SHORT).show();
        if (data.status == 200) {
            this.owner.vote.setSelect(true);
            for (Vote vote : this.owner.adapter.votes) {
                vote.setVote(true);
                vote.save();
                Logger.info(getClass().getName(), "ID=" + vote.getId() + ":" + vote.toString());
            }
            this.owner.adapter.notifyDataSetChanged();
        }
    }

    @Override // com.solralix.tiger.chatroom.request.BaseRequest.RequestCallback
    public final void onFailure() {
        Toast.makeText(this.owner.adapter.activity, "点击重试", Toast.LENGTH_SHORT).show();
    }
}
