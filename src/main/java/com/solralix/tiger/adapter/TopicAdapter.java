/*
 * Lists topics with a pinned label, the trimmed title and description, and the reply count
 * followed by "回复". The list is fixed at construction and has no setter here. getCount reads it
 * directly, so it must not be null.
 */
package com.solralix.tiger.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solralix.tiger.R;
import com.solralix.tiger.entity.Topic;

import java.util.ArrayList;

public final class TopicAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<Topic> topics;

	public TopicAdapter(Activity activity, ArrayList<Topic> topics) {
		this.topics = topics;
		inflater = LayoutInflater.from(activity);
	}

	private Topic getTopic(final int position) {
		return topics.get(position);
	}

	@Override
	public final int getCount() {
		return topics.size();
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
	public final View getView(int position, View view, ViewGroup parent) {
		TopicViewHolder viewHolder;
		if (view == null) {
			viewHolder = new TopicViewHolder();
			view = inflater
					.inflate(R.layout.beiwo_lisview_two_item, parent, false);
			viewHolder.label = (TextView) view.findViewById(R.id.labletwo);
			viewHolder.title = (TextView) view.findViewById(R.id.title);
			viewHolder.description = (TextView) view
					.findViewById(R.id.description);
			viewHolder.replyCount = (TextView) view
					.findViewById(R.id.replyCount);
			view.setTag(viewHolder);
		} else {
			viewHolder = (TopicViewHolder) view.getTag();
		}
		final Topic topic = getTopic(position);
		// Only getTop() == 1 shows the label. Any other value hides it, and the else branch keeps
		// recycled rows from inheriting a visible label.
		if (topic.getTop() == 1) {
			viewHolder.label.setVisibility(View.VISIBLE);
		} else {
			viewHolder.label.setVisibility(View.GONE);
		}
		// trim requires both title and description to be non-null.
		viewHolder.title.setText(topic.getTitle().trim());
		viewHolder.description.setText(topic.getDescription().trim());
		viewHolder.replyCount.setText(topic.getReplyCount() + "回复");
		return view;
	}

	final class TopicViewHolder {
		private TextView label;
		private TextView title;
		private TextView description;
		private TextView replyCount;
	}
}
