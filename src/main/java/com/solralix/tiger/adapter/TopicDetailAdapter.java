/*
 * Lists TopicDetail replies, each row showing an avatar, a VIP badge, a nickname, a relative time
 * and the content. The list from the constructor is kept by reference, and getView rebuilds each
 * row from it using a holder stored in the row's tag.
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
import com.solralix.tiger.entity.TopicDetail;
import com.solralix.tiger.utils.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public final class TopicDetailAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<TopicDetail> topicDetails;
    /**
     * The loader and display options are set up when the field is declared and shared by all rows,
     * with the default head drawable as the avatar placeholder.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions displayOptions = DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2);
    
    public TopicDetailAdapter(Activity activity, ArrayList<TopicDetail> topicDetails) {
        inflater = activity.getLayoutInflater();
        this.topicDetails = topicDetails;
    }

    @Override
    public int getCount() {
        return topicDetails.size();
    }
    
    /**
     * ArrayList.get throws for a position outside the list, so getItem and getView depend on
     * positions below getCount.
     */
    private TopicDetail getTopicDetailAt(int position) {
        return topicDetails.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getTopicDetailAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TopicDetailViewHolder viewHolder = null;
        // Only a missing convertView triggers inflation and lookups; a recycled row brings its
        // holder back from the tag.
        if (null == convertView) {
            viewHolder = new TopicDetailViewHolder();
            convertView = inflater.inflate(R.layout.listview_huitie_item, parent, false);
            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.imageView);
            viewHolder.vipImage = (ImageView) convertView.findViewById(R.id.vipImage);
            viewHolder.nickText = (TextView) convertView.findViewById(R.id.nickText);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.timeText);
            viewHolder.contentText = (TextView) convertView.findViewById(R.id.contentText);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TopicDetailViewHolder) convertView.getTag();
        }
        
        TopicDetail topicDetail = getTopicDetailAt(position);
        // The VIP badge shows only when getVip() returns 1, and any other value hides it. Both
        // branches are needed because a recycled row keeps its previous visibility.
        if(topicDetail.getVip() == 1) {
        	viewHolder.vipImage.setVisibility(View.VISIBLE);
        } else {
        	viewHolder.vipImage.setVisibility(View.GONE);
        }
        imageLoader.displayImage(topicDetail.getFace(), viewHolder.avatar , displayOptions);
        // Time is shown as a relative phrase through TimeUtil rather than a fixed date.
        viewHolder.timeText.setText(TimeUtil.getBeforeTimeStr(topicDetail.getTime()));
        viewHolder.nickText.setText(topicDetail.getNick());
        viewHolder.contentText.setText(topicDetail.getContent());
        
        return convertView;
    }
    
    /**
     * Caches the row's child views so findViewById runs only once for each inflated row.
     */
    final class TopicDetailViewHolder {
        ImageView avatar,vipImage;
        TextView nickText;
        TextView timeText;
        TextView contentText;
    }
    
}
