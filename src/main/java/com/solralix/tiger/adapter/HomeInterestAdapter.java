/*
 * Fills a grid of HomeInterest cells, each with an avatar, a new badge and a VIP badge, and in
 * numbered mode a "No.n" rank label. The list passed in is kept by reference, so getCount and
 * every cell read whatever that list holds when the grid asks. getView reuses recycled cells
 * through a holder stored in each cell's tag.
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
import com.solralix.tiger.entity.HomeInterest;
import com.solralix.widget.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public final class HomeInterestAdapter extends BaseAdapter {

    /**
     * Numbered-mode flag: 1 shows the rank label on every cell, and the default 0 hides it.
     */
    private int numbered;

    private LayoutInflater inflater;
    private ArrayList<HomeInterest> homeInterests;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    public HomeInterestAdapter(Activity activity, ArrayList<HomeInterest> homeInterests) {
        this.homeInterests = homeInterests;
        imageLoader = ImageLoader.getInstance();
        displayOptions = DisplayOptionsFactory.create();
        inflater = activity.getLayoutInflater();
    }

    /**
     * Delegates to the two-argument constructor and then switches numbered mode on.
     */
    public HomeInterestAdapter(Activity activity, ArrayList<HomeInterest> homeInterests, byte isNumbered) {
        this(activity, homeInterests);
        numbered = 1;
    }

    @Override
    public int getCount() {
        return homeInterests.size();
    }

    /**
     * ArrayList.get throws IndexOutOfBoundsException for a position outside the list, so getItem
     * and getView depend on positions below getCount.
     */
    private HomeInterest getHomeInterestAt(int position) {
        return homeInterests.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getHomeInterestAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change whenever entries are reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HomeInterestViewHolder viewHolder = null;
        // Only a missing convertView triggers inflation and lookups; a recycled cell brings its
        // holder back from the tag.
        if (null == convertView) {
            viewHolder = new HomeInterestViewHolder();
            convertView = inflater.inflate(R.layout.interested_gridview_item, parent, false);
            viewHolder.avatar = (RoundedImageView) convertView.findViewById(R.id.headface_iv);
            viewHolder.newIcon = (ImageView) convertView.findViewById(R.id.new_iv);
            viewHolder.vipIcon = (ImageView) convertView.findViewById(R.id.vip_iv);
            viewHolder.newText = (TextView) convertView.findViewById(R.id.new_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HomeInterestViewHolder) convertView.getTag();
        }

        HomeInterest homeInterest = getHomeInterestAt(position);
        imageLoader.displayImage(homeInterest.face, viewHolder.avatar, displayOptions);
        // Each badge is set in both branches because a recycled cell keeps the visibility it had
        // for its previous item.
        if (homeInterest.isnew == 1) {
            viewHolder.newIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.newIcon.setVisibility(View.GONE);
        }
        if (homeInterest.vip == 1) {
            viewHolder.vipIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.vipIcon.setVisibility(View.GONE);
        }
        // The label is 1-based: position 0 shows "No.1" and position 4 shows "No.5".
        if (numbered == 1) {
            viewHolder.newText.setVisibility(View.VISIBLE);
            viewHolder.newText.setText("No." + (position+1));
        } else {
            viewHolder.newText.setVisibility(View.GONE);
        }
        return convertView;
    }

    final class HomeInterestViewHolder {
        RoundedImageView avatar;
        ImageView newIcon, vipIcon;
        TextView newText;
    }

}
