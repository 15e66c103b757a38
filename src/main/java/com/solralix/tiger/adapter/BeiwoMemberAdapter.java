/*
 * Backs a list of members with one row per BeiwoUser, showing an avatar, a nickname, a check mark
 * and a description row. The caller's list is read by reference on every getCount and getView
 * call, so the caller must call notifyDataSetChanged after changing it. Each row is inflated once
 * and then recycled through a MemberViewHolder stored as the view tag. Every bind resets each
 * state-dependent view, so no value carries over from an earlier row.
 */
package com.solralix.tiger.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.R;
import com.solralix.tiger.entity.BeiwoUser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public final class BeiwoMemberAdapter extends BaseAdapter {
    
    private LayoutInflater inflater;
    
    private ArrayList<BeiwoUser> users;
    
    private ImageLoader imageLoader;
    
    private DisplayImageOptions displayOptions;
    
    /**
     * Read on every bind to show or hide the description view; it starts true, so descriptions are
     * shown.
     */
    private boolean showDesc = true;
    
    public BeiwoMemberAdapter(Activity activity, ArrayList<BeiwoUser> users) {
        this.users = users;
        inflater = LayoutInflater.from(activity);
        imageLoader = ImageLoader.getInstance();
        // Avatars load through the shared ImageLoader singleton, with the default head drawable
        // passed as the placeholder.
        displayOptions = DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2);
    }
    
    private BeiwoUser getUser(int position) {
        return users.get(position);
    }

    @Override
    public final int getCount() {
        return users.size();
    }

    @Override
    public final Object getItem(int position) {
        return getUser(position);
    }

    @Override
    public final long getItemId(int position) {
        // The id is just the position, so an id follows the slot rather than the user when the
        // list changes.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        MemberViewHolder vh = null;
        if (convertView == null) {
            vh = new MemberViewHolder();
            convertView = inflater.inflate(R.layout.beiwo_member_list_item, parent, false);
            vh.icon = (ImageView) convertView.findViewById(R.id.icon);
            vh.name = (TextView) convertView.findViewById(R.id.name);
            vh.desc = (TextView) convertView.findViewById(R.id.desc);
            vh.checkIcon = (ImageView) convertView.findViewById(R.id.checkIcon);
            convertView.setTag(vh);
        } else {
            vh = (MemberViewHolder) convertView.getTag();
        }
        
        BeiwoUser user = getUser(position);
        imageLoader.displayImage(user.face, vh.icon, displayOptions);
        vh.name.setText(user.nick);
        // Both branches set the visibility because a recycled row may still carry the previous
        // user's check mark.
        if (user.isCheck) {
            vh.checkIcon.setVisibility(View.VISIBLE);
        } else {
            vh.checkIcon.setVisibility(View.GONE);
        }
        if (showDesc) {
            vh.desc.setVisibility(View.VISIBLE);
        } else {
            vh.desc.setVisibility(View.GONE);
        }
        
        return convertView;
    }
    
    final class MemberViewHolder {
        ImageView icon;
        TextView name;
        TextView desc;
        ImageView checkIcon;
    }

}
