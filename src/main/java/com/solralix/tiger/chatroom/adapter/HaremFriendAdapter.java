/*
 * List adapter that shows each HomeLine as a round avatar. getView inflates or reuses a row, then
 * asks the shared ImageLoader to fetch the line's pic. FriendAvatarLoadListener sets the bitmap
 * when it arrives.
 */
package com.solralix.tiger.chatroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solralix.tiger.R;
import com.solralix.tiger.entity.HomeLine;
import com.solralix.tiger.playgame.UniversalAdapterBase;
import com.solralix.tiger.qiangqin.CircleImageView;
import com.common.image.DisplayOptionsFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public final class HaremFriendAdapter extends UniversalAdapterBase<HomeLine> {

    private List<HomeLine> lines;
    private Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public HaremFriendAdapter(Context context, List<HomeLine> lines) {
        super(context, lines);
        this.lines = lines;
        this.context = context;
        imageLoader = ImageLoader.getInstance();
        options = DisplayOptionsFactory.create();
    }

    /**
     * Removes from the very list passed to the constructor, so the caller's list changes too; an
     * index outside 0..size-1 throws from List.remove.
     */
    public void removeItem(int index) {
        lines.remove(index);
        notifyDataSetChanged();
    }

    final class FriendViewHolder {
        CircleImageView headView;
    }

    /**
     * Wraps the row's view holder so the load listener can reach the head view through it.
     */
    final class FriendHolder {
        FriendViewHolder viewHolder;

        public FriendHolder(FriendViewHolder viewHolder) {
            this.viewHolder = viewHolder;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FriendViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new FriendViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_daka_selected_friends,
                    null);
            viewHolder.headView = (CircleImageView) convertView.findViewById(R.id.head);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FriendViewHolder) convertView.getTag();
        }
        final FriendViewHolder holder = viewHolder;
        HomeLine line = lines.get(position);
        FriendHolder friendHolder = new FriendHolder(holder);
        // loadImage does not bind the request to a view, unlike displayImage, so the listener must
        // set the bitmap itself; a recycled row can start a second load for the same holder.
        imageLoader.loadImage(line.pic, options, new FriendAvatarLoadListener(friendHolder));
        return convertView;
    }

}
