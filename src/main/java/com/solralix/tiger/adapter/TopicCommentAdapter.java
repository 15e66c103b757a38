/*
 * List adapter for the replies under one topic; each row shows avatar, floor, nick, time, content
 * and an optional quoted reply. Each bind attaches fresh listeners: the avatar opens the poster's
 * profile, and the reply button goes through the login gate before starting the reply editor.
 * Those listeners read the package-visible activity and topicId fields at click time, so
 * setTopicId changes the id used by later reply clicks.
 */
package com.solralix.tiger.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solralix.tiger.R;
import com.solralix.tiger.entity.TopicDetail;
import com.solralix.tiger.utils.TimeUtil;
import com.solralix.ui.view.EmoticonsTextView;
import com.common.image.DisplayOptionsFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public final class TopicCommentAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	
	/**
	 * Must be non-null: getCount and getTopic call it directly without a check.
	 */
	private ArrayList<TopicDetail> topics;


	/**
	 * Read by TopicAvatarClickListener and TopicReplyStartListener to launch screens from.
	 */
	Activity activity;
	
	/**
	 * Sent as the id extra whenever a reply editor is started from a row.
	 */
	long topicId;
	
	private DisplayImageOptions avatarOptions ;

	public TopicCommentAdapter(Activity activity, ArrayList<TopicDetail> topics,
			long topicId) {
		inflater = LayoutInflater.from(activity);
		this.activity = activity;
		this.topics = topics;
		this.topicId = topicId;

		avatarOptions = DisplayOptionsFactory.create(
				R.drawable.zipai_default_head, 2);
	}
	
	private TopicDetail getTopic(int position) {
		return topics.get(position);
	}

	public void setTopicId(long topicId) {
		this.topicId = topicId;
	}

	@Override
	public int getCount() {
		return topics.size();
	}

	@Override
	public Object getItem(int position) {
		return getTopic(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {		
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.topic_comment_item,
					parent, false);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.imageView);
			holder.positionView = (TextView) convertView.findViewById(R.id.position);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.timeView = (TextView) convertView.findViewById(R.id.time);
			holder.replyTextView = (EmoticonsTextView) convertView.findViewById(R.id.replyText);
			holder.quoteTextView = (EmoticonsTextView) convertView.findViewById(R.id.quoteText);
			holder.quoteNameView = (TextView) convertView.findViewById(R.id.quoteName);
			holder.quoteLayout = (LinearLayout) convertView.findViewById(R.id.quoteLayout);
			holder.replyButton = (Button) convertView.findViewById(R.id.replyButton);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final TopicDetail topic = getTopic(position);
		
		ImageLoader.getInstance().displayImage(topic.getHeadface(), holder.avatarView, avatarOptions);
		holder.positionView.setText(topic.getFloor());
		holder.nameView.setText(topic.getNick());
		holder.timeView.setText(TimeUtil.topicDate(topic.getCreateTime() ));
		holder.replyTextView.setText(topic.getContent());
		// A value of 1 shows the quote block with the replied-to nick and text, and 0 hides it.
		// Any other value leaves the visibility the recycled row already had.
		if (topic.getHasReply()==1) {
			holder.quoteLayout.setVisibility(View.VISIBLE);
			holder.quoteNameView.setText(topic.getReplyNick() + ":");
			holder.quoteTextView.setText(topic.getReplyContent());
		}else if (topic.getHasReply()==0) {
			holder.quoteLayout.setVisibility(View.GONE);
		}
		// New listeners are created on every bind, so a recycled row always acts on the topic now
		// shown at this position.
		holder.replyButton.setOnClickListener(new TopicReplyClickListener(this, topic));
		holder.avatarView.setOnClickListener(new TopicAvatarClickListener(this, topic));
		return convertView;
	}
	
	final class ViewHolder{
		ImageView avatarView;
		TextView positionView;
		TextView nameView;
		TextView timeView;
		EmoticonsTextView replyTextView;
		EmoticonsTextView quoteTextView;
		TextView quoteNameView;
		LinearLayout quoteLayout;
		Button replyButton;

	}
}
