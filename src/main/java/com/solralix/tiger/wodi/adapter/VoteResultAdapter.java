/*
 * List adapter that draws one result row per Vote. getView recycles rows through a
 * VoteResultViewHolder stored as the view tag and picks a top, middle or bottom background so rows
 * alternate white and green. It fills two nicknames from WodiPlayer records, one looked up by the
 * vote's uid and one by its puid. The mode fixed at construction decides whether the vote count is
 * shown.
 */
package com.solralix.tiger.wodi.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.R;
import com.solralix.tiger.wodi.entity.Vote;
import com.solralix.tiger.wodi.entity.WodiPlayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public final class VoteResultAdapter extends BaseAdapter {
    private DisplayImageOptions displayOptions;
    private LayoutInflater inflater;
    /**
     * Set once in the constructor; getView acts only on 510 (show the count) and 520 (hide it).
     */
    private int mode;
    /**
     * getCount treats a null list as empty, but getItem and getView index it directly.
     */
    private List<Vote> votes;

    final class VoteResultViewHolder {
        LinearLayout container;
        TextView label;
        TextView leftNick;
        TextView rightNick;
        TextView voteCount;
        ImageView headImage;

        VoteResultViewHolder() {
        }
    }

    public VoteResultAdapter(Activity ctx, List<Vote> votes, int mode) {
        this.inflater = LayoutInflater.from(ctx);
        this.votes = votes;
        this.mode = mode;
        this.displayOptions = DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2);
    }

    private Vote getVote(int position) {
        return this.votes.get(position);
    }

    public final int getCount() {
        return this.votes != null ? this.votes.size() : 0;
    }

    public final Object getItem(int position) {
        return getVote(position);
    }

    public final long getItemId(int position) {
        return (long) position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        VoteResultViewHolder voteStartViewHolder;
        // Child views are looked up only for a fresh row; recycled rows reuse the holder saved in
        // the tag, so that tag must always be a VoteResultViewHolder.
        if (convertView == null) {
            voteStartViewHolder = new VoteResultViewHolder();
            convertView = this.inflater.inflate(R.layout.wodi_gaming_vote_end_item, parent, false);
            voteStartViewHolder.container = (LinearLayout) convertView.findViewById(R.id.endLayout);
            voteStartViewHolder.voteCount = (TextView) convertView.findViewById(R.id.votes);
            voteStartViewHolder.label = (TextView) convertView.findViewById(R.id.lable);
            voteStartViewHolder.leftNick = (TextView) convertView.findViewById(R.id.left_nick);
            voteStartViewHolder.rightNick = (TextView) convertView.findViewById(R.id.right_nick);
            voteStartViewHolder.headImage = (ImageView) convertView.findViewById(R.id.imageView);
            convertView.setTag(voteStartViewHolder);
        } else {
            voteStartViewHolder = (VoteResultViewHolder) convertView.getTag();
        }
        // Position 0 always takes the top piece, even when it is also the last row, as with a
        // single vote.
        if (position == 0) {
            voteStartViewHolder.container.setBackgroundResource(R.drawable.wodi_gaming_vote_item_top_white);
        } else if (position == getCount() - 1) {
            // The last row continues the alternation, in which odd positions are green: with 4
            // rows the last index 3 gets bottom_green, and with 3 rows index 2 gets bottom_white.
            if (getCount() % 2 == 0) {
                voteStartViewHolder.container.setBackgroundResource(R.drawable.wodi_gaming_vote_item_bottom_green);
            } else {
                voteStartViewHolder.container.setBackgroundResource(R.drawable.wodi_gaming_vote_item_bottom_white);
            }
        } else if ((position + 1) % 2 == 0) {
            voteStartViewHolder.container.setBackgroundResource(R.drawable.wodi_gaming_vote_item_middle_green);
        } else {
            voteStartViewHolder.container.setBackgroundResource(R.drawable.wodi_gaming_vote_item_middle_white);
        }
        Vote vote = getVote(position);
        WodiPlayer playerByUid = WodiPlayer.getPlayer(vote.getUid());
        WodiPlayer playerByPuid = WodiPlayer.getPlayer(vote.getPuid());
        if (playerByUid != null) {
            ImageLoader.getInstance().displayImage(playerByUid.getHeadFace(), voteStartViewHolder.headImage, this.displayOptions);
            voteStartViewHolder.leftNick.setText(playerByUid.getNick());
        } else {
            voteStartViewHolder.leftNick.setText("");
        }
        // The right nick comes from the puid player and is set to empty when none is found, so a
        // reused row never keeps an earlier name.
        if (playerByPuid != null) {
            voteStartViewHolder.rightNick.setText(playerByPuid.getNick());
        } else {
            voteStartViewHolder.rightNick.setText("");
        }
        // Mode 510 shows the count followed by 票, and 520 hides it. Any other mode leaves the
        // count's visibility as inflated, or as last set on the recycled row.
        if (this.mode == 510) {
            voteStartViewHolder.voteCount.setVisibility(View.VISIBLE);
            voteStartViewHolder.voteCount.setText(String.valueOf(vote.getVoteNumbers()) + "票");
        } else if (this.mode == 520) {
            voteStartViewHolder.voteCount.setVisibility(View.GONE);
        }
        return convertView;
    }
}
