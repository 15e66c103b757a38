/*
 * Shows MainTopic entries in two kinds of rows. A headline banner plays its image as a GIF when
 * the URL contains ".gif", or loads it through the image loader otherwise. A topic card shows
 * icon, name, intro, post count and a nested list of sub-topics. getItemViewType picks the kind
 * from isHeadlines, so recycled views only come back for rows of the same kind, and each tag can
 * be cast to the matching holder. Sub-topic clicks go to TopicItemClickListener, which uses the
 * activity kept here to open the comment list.
 */
package com.solralix.tiger.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.ScreenSize;
import com.common.image.DisplayOptionsFactory;
import com.solralix.tiger.R;
import com.solralix.tiger.entity.MainTopic;
import com.solralix.tiger.entity.Topic;
import com.solralix.tiger.api.ApiClient;
import com.solralix.widget.MyListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

public final class TopicAdapter2 extends BaseAdapter {
	
	private ArrayList<MainTopic> topics;
	
	private LayoutInflater inflater;

	private DisplayImageOptions displayOptions;
	Activity activity;
	
	public TopicAdapter2(Activity activity, ArrayList<MainTopic> topics) {
		inflater = LayoutInflater.from(activity);
		this.activity = activity;
		displayOptions = DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2);
		this.topics =  topics;
	}
	
	private MainTopic getTopic(int position) {
		return topics.get(position);
	}

	@Override
	public final int getCount() {
		// A null or empty list gives 0, so the list can be attached before any topics arrive.
		return (topics == null || topics.isEmpty())?0:topics.size();
	}

	@Override
	public final Object getItem(int position) {
		return getTopic(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}
	
	@Override
	public final int getItemViewType(int position) {
		// Headline topics are type 0 and all others are type 1. Every returned value must stay
		// below the 2 reported by getViewTypeCount.
		return getTopic(position).isHeadlines()?0:1;
	}
	
	@Override
	public final int getViewTypeCount() {
		return 2;
	}
	

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// The type decides which layout a new row inflates and which holder a recycled row's tag
		// is cast to. Only one of the two holders is non-null afterwards.
		final int type = getItemViewType(position);
		TopicHolder topicHolder = null;
		HeadlineHolder headlineHolder = null;
		if (convertView == null) {
			switch (type) {
				case 0:
					headlineHolder = new HeadlineHolder();
					convertView = inflater.inflate(R.layout.beiwo_listview_zero_item, parent, false);
					headlineHolder.headlineTv = (TextView) convertView.findViewById(R.id.textView);
					headlineHolder.gifView = (GifImageView) convertView.findViewById(R.id.gifImageView);
					convertView.setTag(headlineHolder);
					break;
				default:
					topicHolder = new TopicHolder();
					convertView = inflater.inflate(R.layout.beiwo_listview_one_item, parent, false);
					topicHolder.iconIv = (ImageView) convertView.findViewById(R.id.imageView);
					topicHolder.titleTv = (TextView) convertView.findViewById(R.id.title);
					topicHolder.descTv = (TextView) convertView.findViewById(R.id.desc);
					topicHolder.numbersTv = (TextView) convertView.findViewById(R.id.numbers);
					topicHolder.topicList = (MyListView) convertView.findViewById(R.id.topicListView);
					convertView.setTag(topicHolder);
					break;
			}
		}else {
			switch (type) {
				case 0:
					headlineHolder = (HeadlineHolder) convertView.getTag();
					break;
				default:
					topicHolder = (TopicHolder) convertView.getTag();
					break;
			}
		}
		
		MainTopic topic = getTopic(position);
		switch (type) {
			case 0:
				final GifImageView imageView = headlineHolder.gifView;
				
				// A URL containing ".gif" anywhere is downloaded as a file and decoded by
				// GifDownloadHandler. Any other URL is loaded by the image loader with fresh
				// options built on each bind.
				if (topic.getUrl().contains(".gif")) {
					ApiClient.getFile(topic.getUrl(),
							new GifDownloadHandler(this, activity, imageView));
				}else {
					ImageLoader.getInstance().displayImage(topic.getUrl(), headlineHolder.gifView, DisplayOptionsFactory.create(R.drawable.zipai_default_head));
				}
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headlineHolder.gifView.getLayoutParams();
				// The banner height follows the screen width at a 21:64 ratio. For example, a
				// width of 1080 gives 1080 * 21 / 64 = 354 after integer division.
				params.height = ScreenSize.screenWidth * 21 / 64;
				headlineHolder.gifView.setLayoutParams(params);
				headlineHolder.headlineTv.setText("热门贝窝");
				break;
			default:
				ImageLoader.getInstance().displayImage(topic.getIcon(), topicHolder.iconIv, displayOptions);
				topicHolder.titleTv.setText(topic.getName());
				topicHolder.descTv.setText(topic.getIntro());
				// Status 1 shows the post count followed by "帖"; any other status shows a fixed
				// string.
				if (topic.getStatus() == 1) {
					topicHolder.numbersTv.setText(topic.getTopicnum() + "帖");
				}else {
					topicHolder.numbersTv.setText("正在创建中");
				}
				final ArrayList<Topic> topics = topic.getTopics();
				// With no sub-topics the nested list is cleared.
				if (topics != null && !topics.isEmpty()) {
					// A new nested adapter and click listener are made on each bind, so a recycled
					// card never keeps the previous topic's sub-topics.
					TopicAdapter adapter = new TopicAdapter(activity, topics);
					topicHolder.topicList.setAdapter(adapter);
					topicHolder.topicList.setOnItemClickListener(new TopicItemClickListener(this));
				} else {
					topicHolder.topicList.setAdapter(null);
				}
				break;
		}

		return convertView;
	}

	final class HeadlineHolder {
		TextView headlineTv;
		GifImageView gifView;
	}

	final class TopicHolder {
		ImageView iconIv;
		TextView titleTv;
		TextView descTv;
		TextView numbersTv;
		MyListView topicList;
	}
}
