/*
 * Grid adapter that shows one head image per WodiPlayer; WodiRoomAdapter builds one for each
 * room's player grid. Views recycle through a PlayerViewHolder kept in the tag. Each bind asks the
 * injected ImageLoader to load the player's headFace, with wodi_default_headface as the fallback
 * image.
 */
package com.solralix.tiger.wodi.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.R;
import com.solralix.tiger.wodi.entity.WodiPlayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public final class WodiPlayerAdapter extends BaseAdapter {
    private ImageLoader imageLoader;
    private LayoutInflater inflater;
    private DisplayImageOptions displayOptions;
    /**
     * May be null, in which case getCount reports 0 and nothing is drawn; WodiRoomAdapter pads the
     * lists it passes in to at least 10 entries.
     */
    private List<WodiPlayer> players;

    public WodiPlayerAdapter(List<WodiPlayer> players, LayoutInflater inflater, ImageLoader imageLoader) {
        this.players = players;
        this.inflater = inflater;
        this.imageLoader = imageLoader;
        this.displayOptions = DisplayOptionsFactory.create(R.drawable.wodi_default_headface, 5);
    }

    final class PlayerViewHolder {
        ImageView headImage;

        PlayerViewHolder() {
        }
    }

    public final int getCount() {
        return this.players != null ? this.players.size() : 0;
    }

    public final Object getItem(int position) {
        return this.players.get(position);
    }

    public final long getItemId(int position) {
        return (long) position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        PlayerViewHolder viewHolder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.wodi_game_list_player_head, parent, false);
            viewHolder = new PlayerViewHolder();
            viewHolder.headImage = (ImageView) convertView.findViewById(R.id.player_head_iv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PlayerViewHolder) convertView.getTag();
        }
        this.imageLoader.displayImage(this.players.get(position).getHeadFace(), viewHolder.headImage, this.displayOptions);
        return convertView;
    }
}
