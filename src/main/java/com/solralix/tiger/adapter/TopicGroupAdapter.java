/*
 * Adapter for a topic board list with two row kinds: a header row for the board's plate and
 * ordinary topic rows. setAttach replaces the whole list and puts the plate's topic first when a
 * plate exists. appendTopics, addTopic and removeTopic edit the list in place, and each edit calls
 * notifyDataSetChanged. A topic whose type is -1 is drawn with the header layout; any other type
 * uses the topic layout. Each layout keeps its own ViewHolder class in the view tag.
 */
package com.solralix.tiger.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.tiger.R;
import com.solralix.tiger.entity.Plate;
import com.solralix.tiger.entity.Topic;
import com.solralix.tiger.entity.TopicsAttach;
import com.solralix.tiger.utils.TimeUtil;
import com.solralix.ui.view.EmoticonsTextView;
import com.common.image.DisplayOptionsFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public final class TopicGroupAdapter extends BaseAdapter {
	
	/**
	 * Both view type values must stay within 0..getViewTypeCount()-1, as the adapter framework
	 * requires.
	 */
	private final int TYPE_FIRST = 0;
	private final int TYPE_THEME = 1;
	
	private ArrayList<Topic> topics = new ArrayList<Topic>();
	
	private LayoutInflater inflater;

	private DisplayImageOptions avatarOptions;

	private DisplayImageOptions imageOptions;
	
	private ImageLoader imageLoader;

	public TopicGroupAdapter(Activity activity) {
		inflater = activity.getLayoutInflater();
		avatarOptions = DisplayOptionsFactory.create(
				R.drawable.zipai_default_head, 2);
		imageOptions = DisplayOptionsFactory.create();
		imageLoader = ImageLoader.getInstance();
	}
	
	/**
	 * Returns the live backing list rather than a copy; edits made through it bypass
	 * notifyDataSetChanged.
	 */
	public ArrayList<Topic> getTopics() {
		return topics;
	}
	
	public void removeTopic(int index) {
		// Index -1 and any index at or past getCount() are ignored.
		if (index!=-1 && index<getCount()) {
			topics.remove(index);
			notifyDataSetChanged();
		}
	}
	
	public void addTopic(int index, Topic topic) {
		// Bounds are left to ArrayList.add, which throws for an index outside 0..size.
		topics.add(index, topic);
		notifyDataSetChanged();
	}
	
	public void setAttach(TopicsAttach model) {
		if (model == null)
			return ;
		// The old list is cleared before it is replaced, so a caller still holding it from
		// getTopics sees it empty.
		topics.clear();
		ArrayList<Topic> list = model.getTopics();
		if (list == null)
			list = new ArrayList<Topic>();
		Plate plate = model.getPlate();
		if (plate!=null) {
			// The plate's topic goes to index 0 so it becomes the first row, but it gets the
			// header layout only if its type is -1. Example: 10 topics plus a plate give 11 rows.
			list.add(0, plate.getTopic());
		}
		// The model's own list, with the plate topic inserted, becomes the backing list.
		this.topics = list;
		notifyDataSetChanged();
	}
	
	/**
	 * A null list is ignored; an empty list still triggers a redraw.
	 */
	public void appendTopics(ArrayList<Topic> list) {
		if (list != null) {
			topics.addAll(list);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return topics!=null? topics.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return topics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override 
	public int getViewTypeCount() { 
		return 2; 
	} 

	@Override 
	public int getItemViewType(int position) { 
		// Example: type -1 maps to TYPE_FIRST (0), while type 0 or 1 maps to TYPE_THEME (1).
		return topics.get(position).getType()==-1? TYPE_FIRST : TYPE_THEME; 
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FirstViewHolder firstViewHolder = null;
		ThemeViewHolder viewHolder = null;
		// The type is computed first so that a recycled view is cast to the holder class that
		// matches its layout; the framework only passes back views of the same type.
		int type = getItemViewType(position);
		if (convertView == null) {
			if (type==TYPE_FIRST) {
				firstViewHolder = new FirstViewHolder();
				convertView = inflater.inflate(R.layout.topic_group_first_item,
						parent, false);
				firstViewHolder.plateView = (ImageView) convertView.findViewById(R.id.plate_iv);
				firstViewHolder.contentView = (TextView) convertView.findViewById(R.id.content_tv);
				firstViewHolder.guideView = (TextView) convertView.findViewById(R.id.guide_tv);
				convertView.setTag(firstViewHolder);
			}else {
				viewHolder = new ThemeViewHolder();
				convertView = inflater.inflate(R.layout.topic_group_theme_item,
						parent, false);
				viewHolder.titleView = (TextView) convertView.findViewById(R.id.topic_title_tv);
				viewHolder.contentView = (EmoticonsTextView) convertView.findViewById(R.id.topic_content_tv);
				viewHolder.replyCountView = (TextView) convertView.findViewById(R.id.reply_num_tv);
				viewHolder.nameView = (TextView) convertView.findViewById(R.id.name_tv);
				viewHolder.timeView = (TextView) convertView.findViewById(R.id.time_tv);
				viewHolder.headView = (ImageView) convertView.findViewById(R.id.head_iv);
				viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image_iv);
				viewHolder.topView = (ImageView) convertView.findViewById(R.id.top_iv);
				convertView.setTag(viewHolder);
			}
		} else {
			if (type==TYPE_FIRST) {
				firstViewHolder = (FirstViewHolder) convertView.getTag();
			}else {
				viewHolder = (ThemeViewHolder) convertView.getTag();
			}
		}
		Topic topic = topics.get(position);
		if (type==TYPE_FIRST) {
			// The header draws its image from getHeadface with the plain image options, not the
			// avatar options.
			imageLoader.displayImage(topic.getHeadface(), firstViewHolder.plateView, imageOptions);
			firstViewHolder.contentView.setText(topic.getDescription());
			// A null or empty title hides the guide line.
			if (TextUtils.isEmpty(topic.getTitle())) {
				firstViewHolder.guideView.setVisibility(View.GONE);
			}else {
				firstViewHolder.guideView.setVisibility(View.VISIBLE);
				firstViewHolder.guideView.setText(topic.getTitle());
			}
		}else {
			// Type 1 shows the image slot and loads the first picture's big URL when pictures
			// exist. With no pictures the slot is shown but not reloaded, so it keeps whatever the
			// recycled view held.
			if (topic.getType()==1) {
				viewHolder.imageView.setVisibility(View.VISIBLE);
				if (topic.getPic()!=null && topic.getPic().size()>0) {
					imageLoader.displayImage(topic.getPic().get(0).getBig(), viewHolder.imageView, imageOptions);
				}
			}else {
				viewHolder.imageView.setVisibility(View.GONE);
			}
			imageLoader.displayImage(topic.getHeadface(), viewHolder.headView, avatarOptions);
			viewHolder.titleView.setText(topic.getTitle());
			viewHolder.contentView.setText(topic.getDescription());
			viewHolder.replyCountView.setText(topic.getReplyCount()+"回复");
			viewHolder.nameView.setText(topic.getNick());
			viewHolder.timeView.setText(TimeUtil.getBeforeTimeStr(topic.getReplyTime()));
			// Only a top value of 1 shows the pin marker; visibility is set in both branches
			// because rows are recycled.
			if (topic.getTop()==1) {
				viewHolder.topView.setVisibility(View.VISIBLE);
			}else {
				viewHolder.topView.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	final class FirstViewHolder{
		ImageView plateView;
		TextView contentView;
		TextView guideView;
	}

	final class ThemeViewHolder{
		TextView titleView;
		EmoticonsTextView contentView;
		TextView replyCountView;
		TextView nameView;
		TextView timeView;
		ImageView headView;
		ImageView imageView;
		ImageView topView;
	}
}
