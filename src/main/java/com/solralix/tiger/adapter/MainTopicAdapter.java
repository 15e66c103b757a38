/*
 * Binds MainTopic items to a list with two row kinds: button rows (isBtn true, type 0) and topic
 * rows (type 1). getView inflates or reuses the matching layout, caches its children in a
 * ButtonHolder or BeiwoHolder tag, and fills it from the topic. orgMode switches topic rows to the
 * org layout and replaces their description with member and topic counts. Names of topics owned by
 * the current app user are drawn in red.
 */
package com.solralix.tiger.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.entity.MainTopic;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public final class MainTopicAdapter extends BaseAdapter {
	
	private ArrayList<MainTopic> topics;
	
	private LayoutInflater inflater;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	
	/**
	 * Only the byte constructor sets this. It decides both the layout inflated for topic rows and
	 * what their description fields show.
	 */
	private boolean orgMode = false;
	
	public MainTopicAdapter(Activity context, ArrayList<MainTopic> list) {
		this.topics = list;
		
		this.inflater = LayoutInflater.from(context);
		
		imageLoader = ImageLoader.getInstance();
		displayOptions = DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2);
	}
	
	// The byte parameter only selects this constructor, which turns on org mode.
	public MainTopicAdapter(Activity context, ArrayList<MainTopic> list, byte marker) {
		this(context, list);
		this.orgMode = true;
	}
	
	private MainTopic getTopicAt(int position) {
		return topics.get(position);
	}

	/**
	 * Returns the adapter's own list, so changes made through it show up here after
	 * notifyDataSetChanged.
	 */
	public ArrayList<MainTopic> getTopics() {
		return topics;
	}
	
	@Override
	public int getCount() {
		return topics.size();
	}

	@Override
	public Object getItem(int position) {
		return getTopicAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Type values must stay within 0 to getViewTypeCount() - 1. 0 marks button rows and 1 marks
	 * everything else.
	 */
	@Override
	public int getItemViewType(int position) {
		MainTopic item = getTopicAt(position);
		if(item.isBtn()) {
			return 0;
		}
		return 1;
	}

	@Override
	public int getViewTypeCount() {
		// Two types let the list reuse a recycled row only at a position of the same kind, so the
		// tag cast in getView gets the holder class it expects.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		int type = getItemViewType(position);
		
		BeiwoHolder holder = null;
		ButtonHolder buttonHolder = null;
		if(convertView == null) {
			
			switch(type) {
			case 0:
				buttonHolder = new ButtonHolder();
				convertView = inflater.inflate(R.layout.the_god_gong_btn_item, parent, false);
				buttonHolder.image = (ImageView) convertView.findViewById(R.id.image);
				buttonHolder.labelView = (TextView) convertView.findViewById(R.id.lable);
				convertView.setTag(buttonHolder);
				break;
			default:
				holder = new BeiwoHolder();
				if(orgMode) {
					convertView = inflater.inflate(R.layout.the_org_beiwo_item, parent, false);
				} else {
					convertView = inflater.inflate(R.layout.the_god_beiwo_item, parent, false);
				}
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				holder.nameView = (TextView) convertView.findViewById(R.id.name);
				holder.descView = (TextView) convertView.findViewById(R.id.desc);
				holder.desc2View = (TextView) convertView.findViewById(R.id.desc2);
				convertView.setTag(holder);
				break;
			}
			
		} else {
			switch(type) {
			case 0:
				buttonHolder = (ButtonHolder) convertView.getTag();
				break;
			default:
				holder = (BeiwoHolder) convertView.getTag();
				break;
			}
		}
		
		MainTopic topic = getTopicAt(position);
		
		switch(type) {
		case 0:
			buttonHolder.labelView.setText(topic.getName());
			// For button rows, the status value is used directly as a drawable resource id for the
			// image background.
			buttonHolder.image.setBackgroundResource(topic.getStatus());
			break;
		default:
			imageLoader.displayImage(topic.getIcon(), holder.icon, displayOptions);
			holder.nameView.setText(topic.getName());
			// Compares the topic's uid with the app's current user id. A match turns the name red;
			// otherwise the color is reset to black for recycled rows.
			if(topic.getUid() == SolraLixTigerApp.getInstance().getMuid()) {
				holder.nameView.setTextColor(Color.rgb(253, 66, 77));
			} else {
				holder.nameView.setTextColor(Color.BLACK);
			}
			// Status 1 shows new and total topic counts, so newnum 3 and topicnum 10 give "3新/10".
			// Status 15 shows a fixed label in green, and other statuses leave descView as it is.
			if(topic.getStatus()==1){
				holder.descView.setText(topic.getNewnum()+"新/"+topic.getTopicnum());
				holder.descView.setTextColor(Color.GRAY);
		}else if (topic.getStatus()==15) {
				holder.descView.setText("正在创建中");
				holder.descView.setTextColor(Color.parseColor("#FF1DF793"));
			}
			// Runs after the status branch, so in org mode the member count always overwrites
			// descView and desc2View gets the topic count.
			if(orgMode) {
				holder.descView.setText(topic.getMember() + "");
				holder.desc2View.setText(topic.getTopicnum() + "");
				holder.descView.setTextColor(Color.GRAY);
			}
			break;
		}
		
		return convertView;
	}
	
	final class ButtonHolder {
		ImageView image;
		TextView labelView;
	}

	final class BeiwoHolder {
		ImageView icon;
		TextView nameView;
		TextView descView;
		TextView desc2View;
	}
}
