/*
 * Lists a user's topics with title, getBwName text, reply count and relative reply time. In delete
 * mode the count and time are hidden and a delete strip is shown instead; its button reports the
 * row position through MyNestDeleteClickListener. The topic list may be null: getCount and getItem
 * treat null as empty, and addTopics creates a list on demand. insertTopic and getView expect a
 * list to exist. Mutators edit the list in place and refresh the view.
 */
package com.solralix.tiger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solralix.tiger.R;
import com.solralix.tiger.entity.MyNestTopics;
import com.solralix.tiger.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: MyNestTopicsAdapter
 * @Description:我的鸟巢帖子的Adapter
 */
public final class MyNestTopicsAdapter extends BaseAdapter {

	private List<MyNestTopics> topics;
	/**
	 * context is package-visible so MyNestDeleteClickListener can check and cast the hosting
	 * activity.
	 */
	Context context;
	private boolean showDelete = false;

	public MyNestTopicsAdapter(List<MyNestTopics> topics, Context context) {
		super();
		this.topics = topics;
		this.context = context;
	}

	/**
	 * The byte argument only selects this constructor, which turns on delete mode. Its value is
	 * never read.
	 */
	public MyNestTopicsAdapter(List<MyNestTopics> topics, Context context, byte d) {
		super();
		this.topics = topics;
		this.context = context;
		this.showDelete = true;
	}

	public final List<MyNestTopics> getTopics() {
		return topics;
	}

	public final void removeTopic(int index) {
		if (topics != null) {
			// An index at or beyond the size skips the removal, but the view is still refreshed.
			if (index < topics.size()) {
				topics.remove(index);
			}
			notifyDataSetChanged();
		}
	}

	public final void insertTopic(int index, MyNestTopics topic) {
		// index must lie between 0 and the current size, and a list must already have been set.
		topics.add(index, topic);
		notifyDataSetChanged();
	}

	public final void addTopics(List<MyNestTopics> myNestTopics) {
		if (myNestTopics != null) {
			if (topics == null) {
				topics = new ArrayList<MyNestTopics>();
			}
			topics.addAll(myNestTopics);
			notifyDataSetChanged();
		}
	}

	public final void setTopics(List<MyNestTopics> myNestTopics) {
		if (myNestTopics != null) {
			// A null argument is ignored, so the list cannot be cleared by passing null.
			this.topics = myNestTopics;
			notifyDataSetChanged();
		}
	}

	@Override
	public final int getCount() {
		return topics == null ? 0 : topics.size();
	}

	@Override
	public final Object getItem(int position) {
		return topics == null ? null : topics.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Ids are the position plus 10000, so position 3 gets id 10003. They still follow the
		// position, not the topic.
		return 10000L + position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		MyNestTopicsViewHolder viewHolder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.item_my_nest_topics, parent, false);
			viewHolder = new MyNestTopicsViewHolder();
			viewHolder.title = (TextView) view
					.findViewById(R.id.topic_title_tv);
			viewHolder.nestName = (TextView) view
					.findViewById(R.id.nest_name_tv);
			viewHolder.contentLayout = (RelativeLayout) view
					.findViewById(R.id.my_nest_topics_rl);
			viewHolder.postTime = (TextView) view
					.findViewById(R.id.topic_post_time_tv);
			viewHolder.replyCount = (TextView) view
					.findViewById(R.id.reply_count_tv);
			viewHolder.deleteButton = (Button) view
					.findViewById(R.id.delete_topics_btn);
			viewHolder.deleteLayout = (LinearLayout) view
					.findViewById(R.id.delete_topics_ll);
			viewHolder.contentRl = (RelativeLayout) view
					.findViewById(R.id.item_content_rl);
			view.setTag(viewHolder);
		} else {
			viewHolder = (MyNestTopicsViewHolder) view.getTag();
		}
		// getView is only asked for positions below getCount, so a list exists here.
		MyNestTopics model = topics.get(position);
		viewHolder.title.setText(model.getTitle());
		viewHolder.nestName.setText(model.getBwName());
		viewHolder.replyCount.setText(model.getReplyCount() + "回复");
		viewHolder.postTime.setText(TimeUtil.getBeforeTimeStr(model
				.getReplyTime()));
		// The listener is rebuilt on each bind so a recycled button reports this row's position
		// rather than the one it was first bound to.
		viewHolder.deleteButton
				.setOnClickListener(new MyNestDeleteClickListener(this, position));
		// Both branches set all three views, so the row never depends on the layout's default
		// visibility.
		if (showDelete) {
			viewHolder.replyCount.setVisibility(View.GONE);
			viewHolder.postTime.setVisibility(View.GONE);
			viewHolder.deleteLayout.setVisibility(View.VISIBLE);
		} else {
			viewHolder.replyCount.setVisibility(View.VISIBLE);
			viewHolder.postTime.setVisibility(View.VISIBLE);
			viewHolder.deleteLayout.setVisibility(View.GONE);
		}
		return view;
	}

	final class MyNestTopicsViewHolder {
		public TextView title;
		public TextView nestName;
		public TextView postTime;
		public TextView replyCount;
		public RelativeLayout contentLayout;
		public Button deleteButton;
		private LinearLayout deleteLayout;
		private RelativeLayout contentRl;
	}

}
