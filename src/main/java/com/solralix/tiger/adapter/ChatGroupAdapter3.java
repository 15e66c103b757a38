/*
 * Lists chat groups, each row showing the group's head image, its name and a member count. The
 * adapter starts with no data and shows nothing until setGroups supplies a list. Each call to
 * setGroups swaps the reference and refreshes the view. getItem and getView both read through
 * getGroup, and rows are reused through the holder stored in the view tag.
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
import com.solralix.tiger.chatroom.entity.ChatGroupBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public final class ChatGroupAdapter3 extends BaseAdapter {
    
    private ArrayList<ChatGroupBean> groups;
    
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions headOptions;
    

    public ChatGroupAdapter3(Activity activity) {

        // 初始化
        inflater = LayoutInflater.from(activity);
        imageLoader = ImageLoader.getInstance();
        headOptions = DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2);

    }    

    
    private ChatGroupBean getGroup(int position) {
        // Has no null or bounds check, so it relies on being called only with positions below
        // getCount.
        return groups.get(position);
    }
    
    
	/**
	 * Passing null is accepted and makes getCount return 0, which empties the list.
	 */
	public void setGroups(ArrayList<ChatGroupBean> groups) {
		this.groups = groups;
		notifyDataSetChanged();
	}


	public int getCount() {
		return null != groups ? groups.size() : 0;
		
	}

	public Object getItem(int position) {
		return getGroup(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		ChatGroupViewHolder holder;
		if (convertView == null) {
			holder = new ChatGroupViewHolder();
			// Inflating with the parent and false gives the row the parent's layout params without
			// attaching it, because the list view adds the row itself.
			convertView = inflater.inflate(R.layout.qun_listview_other_item, parent, false);
			holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
			holder.nameView = (TextView) convertView.findViewById(R.id.gongName);
			holder.numView = (TextView) convertView
					.findViewById(R.id.gong_num);
			convertView.setTag(holder);
		} else {
			holder = (ChatGroupViewHolder) convertView.getTag();
		}

		ChatGroupBean group = getGroup(position);
		String iconUrl = group.getHead();
		imageLoader.displayImage(iconUrl, holder.iconView, headOptions);
		holder.nameView.setText(group.getName());

		// Shows the member count against the limit, so mnum 12 and top 50 give "成员: 12/50".
		holder.numView.setText("成员: " + group.getMnum() + "/" + group.getTop());

		return convertView;
	}
    
    /**
     * 容纳
     *
     */
    final class ChatGroupViewHolder {
        
        ImageView iconView;
        TextView nameView;
        TextView numView;
    }


}
