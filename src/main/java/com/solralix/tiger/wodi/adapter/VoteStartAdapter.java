/*
 * List adapter for choosing whom to vote for: each Vote becomes a row with the player's head and
 * nick, the vote's text and an action button. Rows recycle through a VoteStartViewHolder kept in
 * the view tag and get the same alternating top, middle and bottom backgrounds as
 * VoteResultAdapter. The button's look follows the vote's isVote and isSelect flags, which
 * VoteSelectCallback sets after a successful vote. Every bound button gets a
 * VoteSelectClickListener for its row.
 */
package com.solralix.tiger.wodi.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.R;
import com.solralix.tiger.wodi.WodiChattingActivity;
import com.solralix.tiger.wodi.entity.Vote;
import com.solralix.tiger.wodi.entity.WodiPlayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public final class VoteStartAdapter extends BaseAdapter {
    /**
     * activity, sgid and votes are package-visible because VoteSelectClickListener and
     * VoteSelectCallback read them to send the request and to update every vote.
     */
    WodiChattingActivity activity;
    long sgid;
    private LayoutInflater inflater;
    private DisplayImageOptions displayOptions;
    /**
     * getView acts only on 500 (button state follows the vote flags) and 530 (button removed).
     */
    private int mode;
    List<Vote> votes;

    final class VoteStartViewHolder {
        Button actionButton;
        TextView content;
        TextView leftNick;
        RelativeLayout container;
        ImageView headImage;

        VoteStartViewHolder() {
        }
    }

    public VoteStartAdapter(WodiChattingActivity ctx, List<Vote> votes, long sgid, int mode) {
        this.activity = ctx;
        this.inflater = LayoutInflater.from(ctx);
        this.votes = votes;
        this.displayOptions = DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2);
        this.sgid = sgid;
        this.mode = mode;
    }

    private Vote getVote(int position) {
        return this.votes.get(position);
    }

    public final int getCount() {
        if (this.votes == null) {
            return 0;
        }
        return this.votes.size();
    }

    public final Object getItem(int position) {
        return getVote(position);
    }

    public final long getItemId(int position) {
        return (long) position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        VoteStartViewHolder voteStartViewHolder;
        if (convertView == null) {
            voteStartViewHolder = new VoteStartViewHolder();
            convertView = this.inflater.inflate(R.layout.wodi_gaming_vote_satrt_item, parent, false);
            voteStartViewHolder.container = (RelativeLayout) convertView.findViewById(R.id.startLayout);
            voteStartViewHolder.content = (TextView) convertView.findViewById(R.id.vote_lable);
            voteStartViewHolder.leftNick = (TextView) convertView.findViewById(R.id.left_nick);
            voteStartViewHolder.actionButton = (Button) convertView.findViewById(R.id.right_nick);
            voteStartViewHolder.headImage = (ImageView) convertView.findViewById(R.id.imageView);
            convertView.setTag(voteStartViewHolder);
        } else {
            voteStartViewHolder = (VoteStartViewHolder) convertView.getTag();
        }
        // Same background scheme as VoteResultAdapter: the top piece at 0, odd positions green,
        // and the last row's color set by whether the count is even. For example, 5 rows end in
        // bottom_white.
        if (position == 0) {
            voteStartViewHolder.container.setBackgroundResource(R.drawable.wodi_gaming_vote_item_top_white);
        } else if (position == getCount() - 1) {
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
        // Nick and head are set only when a player is found for the vote's uid.
        if (playerByUid != null) {
            voteStartViewHolder.leftNick.setText(playerByUid.getNick());
            ImageLoader.getInstance().displayImage(playerByUid.getHeadFace(), voteStartViewHolder.headImage, this.displayOptions);
        }
        voteStartViewHolder.content.setText(vote.getContent());
        if (this.mode == 500) {
            voteStartViewHolder.actionButton.setVisibility(View.VISIBLE);
            // After a successful vote every vote is flagged isVote. Only the row also flagged
            // isSelect then keeps a visible button, relabelled 已投票, while the other rows hide
            // theirs. Before any vote, every row shows the 选 TA button.
            if (vote.isVote()) {
                if (vote.isSelect()) {
                    voteStartViewHolder.actionButton.setVisibility(View.VISIBLE);
                    voteStartViewHolder.actionButton.setText("已投票");
                    voteStartViewHolder.actionButton.setTextColor(-16777216);
                    voteStartViewHolder.actionButton.setBackgroundColor(0);
                } else {
                    voteStartViewHolder.actionButton.setVisibility(View.INVISIBLE);
                }
            } else {
                voteStartViewHolder.actionButton.setVisibility(View.VISIBLE);
                voteStartViewHolder.actionButton.setText("选  TA");
                voteStartViewHolder.actionButton.setTextColor(-1);
                voteStartViewHolder.actionButton.setBackgroundResource(R.drawable.wodi_btn_join_click);
            }
        } else if (this.mode == 530) {
            voteStartViewHolder.actionButton.setVisibility(View.GONE);
        }
        // A new listener is attached on every bind, so a recycled button always points at the vote
        // now shown; it is attached in every mode and state.
        voteStartViewHolder.actionButton.setOnClickListener(new VoteSelectClickListener(this, vote));
        return convertView;
    }
}
