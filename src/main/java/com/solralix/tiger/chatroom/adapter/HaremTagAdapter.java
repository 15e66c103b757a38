/*
 * Grid adapter for HaremTag items. A normal tag shows a round image loaded by ImageLoader, with
 * its name between # signs. A tag flagged isMore instead shows a fixed label and a separate more
 * icon.
 */
package com.solralix.tiger.chatroom.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.tiger.R;
import com.solralix.tiger.chatroom.entity.HaremTag;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public final class HaremTagAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Starts empty, so getCount returns 0 before setTags. setTags swaps in the caller's list by
     * reference, and addTags then appends to that same list.
     */
    private ArrayList<HaremTag> tags = new ArrayList<HaremTag>();
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public HaremTagAdapter(Activity mContext) {
        imageLoader = ImageLoader.getInstance();
        inflater = mContext.getLayoutInflater();
        // One options object is shared by all cells. It caches in memory and on disk, shows the
        // default circle head while loading, for an empty uri and on failure, and draws through a
        // circle displayer.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(R.drawable.zipai_default_circle_head)
                .showImageForEmptyUri(R.drawable.zipai_default_circle_head)
                .showImageOnFail(R.drawable.zipai_default_circle_head)
                .displayer(new CircleBitmapDisplayer()).build();
    }

    private HaremTag getTag(int position) {
        return tags.get(position);
    }

    /**
     * The list object passed to setTags is emptied in place.
     */
    public void clear() {
        if (this.tags != null) {
            tags.clear();
            notifyDataSetChanged();
        }
    }

    public void setTags(ArrayList<HaremTag> tags) {
        // A null argument is ignored, and the current list is kept.
        if (tags != null) {
            this.tags = tags;
            notifyDataSetChanged();
        }
    }

    public void addTags(ArrayList<HaremTag> tags) {
        // Appends after the items already present, so duplicates are kept.
        if (tags != null) {
            this.tags.addAll(tags);
            notifyDataSetChanged();
        }
    }

    public int getCount() {
        return tags != null ? tags.size() : 0;
    }

    public Object getItem(int position) {
        return getTag(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        TagViewHolder holder;
        if (view == null) {
            holder = new TagViewHolder();
            // Inflating with parent and false gives the view the grid's layout params without
            // attaching it.
            view = inflater.inflate(R.layout.grid_tag_item, parent, false);
            holder.headView = (ImageView) view.findViewById(R.id.head);
            holder.labelView = (TextView) view.findViewById(R.id.tagLable);
            holder.moreView = (ImageView) view.findViewById(R.id.more);
            view.setTag(holder);
        } else
            holder = (TagViewHolder) view.getTag();
        HaremTag tag = getTag(position);
        // Both branches set visibility and the label, so a recycled cell of the other kind is
        // fully reset; the more cell starts no image load.
        if (tag.isMore) {
            holder.moreView.setVisibility(View.VISIBLE);
            holder.headView.setVisibility(View.GONE);
            holder.labelView.setText("更多");
        } else {
            holder.moreView.setVisibility(View.GONE);
            holder.headView.setVisibility(View.VISIBLE);
            holder.labelView.setText("#" + tag.name + "#");
            imageLoader.displayImage(tag.pic, holder.headView, options);
        }
        return view;
    }

    final class TagViewHolder {
        ImageView headView;
        TextView labelView;
        ImageView moreView;
    }

}
