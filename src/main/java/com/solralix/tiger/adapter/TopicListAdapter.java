/*
 * Feeds a topic list with two row layouts: a header row for the board, built from the plate's
 * topic and marked by type -1, and a theme row for each ordinary topic. setData replaces the list
 * and puts the plate topic at index 0, while addMore, removeItem and addOneDataToPosition edit it
 * in place and notify the list when they change it. getView reads getItemViewType first, and that
 * choice decides both the layout to inflate and the holder class the recycled tag is cast to.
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.common.image.DisplayOptionsFactory;

import java.util.ArrayList;

public class TopicListAdapter extends BaseAdapter {

	/**
	 * View type ids must lie in 0 to getViewTypeCount()-1, so 0 and 1 fit the count of 2.
	 */
	private final int TOPIC_FIRST = 0;
	private final int TOPIC_THEME = 1;
	private LayoutInflater inflater;
	/**
	 * getData returns this list object itself, and setData swaps in the TopicsAttach's own list,
	 * so callers and the adapter share the list.
	 */
	private ArrayList<Topic> topics = new ArrayList<Topic>();
	private DisplayImageOptions headOptions, picOptions;
	private ImageLoader loader;

	public TopicListAdapter(Activity activity) {
		inflater = activity.getLayoutInflater();
		headOptions = DisplayOptionsFactory.getHeadOptions();
		picOptions = DisplayOptionsFactory.getTopicOptions(R.drawable.zipai_default_head);
		loader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		if (topics != null)
			return topics.size();
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		Topic topic = topics.get(position);
		// Only type -1 gets the header layout; every other type, including 0 and 1, uses the theme
		// layout.
		return topic.getType() == -1 ? TOPIC_FIRST : TOPIC_THEME;
	}

	@Override
	public int getViewTypeCount() {
		// With two types the ListView recycles header rows only into header rows, which the tag
		// casts in getView rely on.
		return 2;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder1 holder1 = null;
		ViewHolder2 holder2 = null;
		if (convertView == null) {
			if (type == TOPIC_FIRST) {
				holder1 = new ViewHolder1();
				convertView = inflater.inflate(R.layout.topic_group_first_item, parent, false);
				holder1.plate_iv = (ImageView) convertView.findViewById(R.id.plate_iv);
				holder1.content_tv = (TextView) convertView.findViewById(R.id.content_tv);
				holder1.guide_tv = (TextView) convertView.findViewById(R.id.guide_tv);
				convertView.setTag(holder1);
			} else {
				holder2 = new ViewHolder2();
				convertView = inflater.inflate(R.layout.topic_group_theme_item, parent, false);
				holder2.topic_title_tv = (TextView) convertView.findViewById(R.id.topic_title_tv);
				holder2.topic_content_tv = (EmoticonsTextView) convertView.findViewById(R.id.topic_content_tv);
				holder2.reply_num_tv = (TextView) convertView.findViewById(R.id.reply_num_tv);
				holder2.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
				holder2.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
				holder2.head_iv = (ImageView) convertView.findViewById(R.id.head_iv);
				holder2.image_iv = (ImageView) convertView.findViewById(R.id.image_iv);
				holder2.top_iv = (ImageView) convertView.findViewById(R.id.top_iv);
				convertView.setTag(holder2);
			}
		} else {
			if (type == TOPIC_FIRST) {
				holder1 = (ViewHolder1) convertView.getTag();
			} else {
				holder2 = (ViewHolder2) convertView.getTag();
			}
		}
		Topic topic = topics.get(position);
		if (type == TOPIC_FIRST) {
			loader.displayImage(topic.getHeadface(), holder1.plate_iv, picOptions);
			holder1.content_tv.setText(topic.getDescription());
			if (TextUtils.isEmpty(topic.getTitle()))
				holder1.guide_tv.setVisibility(View.GONE);
			else {
				holder1.guide_tv.setVisibility(View.VISIBLE);
				holder1.guide_tv.setText(topic.getTitle());
			}
		} else {
			// Type 1 topics show the image view and load the big version of their first picture
			// when there is one.
			if (topic.getType() == 1) {
				holder2.image_iv.setVisibility(View.VISIBLE);
				if (topic.getPic() != null && topic.getPic().size() > 0) {
					loader.displayImage(topic.getPic().get(0).getBig(), holder2.image_iv, picOptions);
				}
			} else {
				holder2.image_iv.setVisibility(View.GONE);
			}
			loader.displayImage(topic.getHeadface(), holder2.head_iv, headOptions);
			holder2.topic_title_tv.setText(topic.getTitle());
			holder2.topic_content_tv.setText(topic.getDescription());
			holder2.reply_num_tv.setText(topic.getReplyCount() + "回复");
			holder2.name_tv.setText(topic.getNick());
			holder2.time_tv.setText(TimeUtil.getBeforeTimeStr(topic.getReplyTime()));
			// top 1 shows top_iv; any other value hides it.
			if (topic.getTop() == 1) {
				holder2.top_iv.setVisibility(View.VISIBLE);
			} else {
				holder2.top_iv.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Appends a page of topics; null leaves both the list and the views unchanged.
	 */
	public void addMore(ArrayList<Topic> newTopics) {
		if (newTopics != null) {
			topics.addAll(newTopics);
			notifyDataSetChanged();
		}
	}

	/**
	 * A null attach is ignored. The old list is cleared before it is replaced, which also empties
	 * any list a caller got earlier from getData. The plate topic is inserted into the attach's
	 * own list, so 10 topics plus a plate give 11 entries with the plate first.
	 */
	public void setData(TopicsAttach topicsAttach) {
		if (topicsAttach != null) {
			topics.clear();
			ArrayList<Topic> newTopics = topicsAttach.getTopics();
			if (newTopics == null)
				newTopics = new ArrayList<Topic>();
			Plate plate = topicsAttach.getPlate();
			if (plate != null) {
				Topic topic = plate.getTopic();
				newTopics.add(0, topic);// 将plate属性放在第一个
			}
			this.topics = newTopics;
			notifyDataSetChanged();
		}
	}

	public void removeItem(int position) {
		// -1 and positions at or past the end are ignored.
		if (position != -1 && position < getCount()) {
			topics.remove(position);
			notifyDataSetChanged();
		}
	}

	/**
	 * ArrayList.add accepts positions 0 to size; any other position throws
	 * IndexOutOfBoundsException.
	 */
	public void addOneDataToPosition(int position, Topic topic) {
		topics.add(position, topic);
		notifyDataSetChanged();
	}

	public ArrayList<Topic> getData() {
		return this.topics;
	}

	class ViewHolder1 {
		ImageView plate_iv;
		TextView content_tv;
		TextView guide_tv;
	}

	class ViewHolder2 {
		TextView topic_title_tv;
		EmoticonsTextView topic_content_tv;
		TextView reply_num_tv;
		ImageView head_iv;
		ImageView image_iv;
		TextView name_tv;
		TextView time_tv;
		ImageView top_iv;
	}
}
