/*
 * Click handler for a vote row's button. It builds a WodiRoundRequest carrying the adapter's sgid,
 * the chosen player's uid and the activity's current player state, with VoteSelectCallback to
 * handle the reply.
 */
package com.solralix.tiger.wodi.adapter;

import android.view.View;

import com.solralix.tiger.wodi.entity.Vote;
import com.solralix.tiger.wodi.request.WodiRoundRequest;

final class VoteSelectClickListener implements View.OnClickListener {
    final VoteStartAdapter adapter;
    final Vote vote;

    VoteSelectClickListener(VoteStartAdapter adapter, Vote vote) {
        this.adapter = adapter;
        this.vote = vote;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        new WodiRoundRequest(new VoteSelectCallback(this), this.adapter.activity, this.adapter.sgid, this.vote.getUid(), this.adapter.activity.getPlayerState());
    }
}
