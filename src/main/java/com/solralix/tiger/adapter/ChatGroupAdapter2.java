/*
 * Lists chat groups with each group's icon, name and a check marker. The check state lives on the
 * ChatGroupBean objects in the list the caller passes in, and this adapter keeps that list by
 * reference. In mode 1, groups already joined show a label instead of the marker, and a tap leaves
 * only the tapped qid checked. In any other mode, each row toggles on its own. Rows are recycled
 * through a holder kept in the view's tag. Each bind attaches a new ChatGroupClickListener that
 * carries that row's group and holder.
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

public final class ChatGroupAdapter2 extends BaseAdapter {

	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;
	/**
	 * chatGroups and mode are package-visible so ChatGroupClickListener can read the mode and walk
	 * the list to clear other groups' check flags.
	 */
	ArrayList<ChatGroupBean> chatGroups;
	int mode;
	private LayoutInflater inflater;

	public ChatGroupAdapter2(ArrayList<ChatGroupBean> chatGroups,
			Activity activity, int mode) {
		this.chatGroups = chatGroups;
		inflater = LayoutInflater.from(activity);
		imageLoader = ImageLoader.getInstance();
		displayOptions = DisplayOptionsFactory.create(R.drawable.zipai_default_head, 2);
		this.mode = mode;
	}

	private final ChatGroupBean getChatGroup(int position) {
		return chatGroups.get(position);
	}

	@Override
	public final int getCount() {
		return chatGroups.size();
	}

	@Override
	public final Object getItem(int position) {
		return getChatGroup(position);
	}

	@Override
	public final long getItemId(int position) {
		// The id is just the position, so it is not stable when the list changes.
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		ChatGroupViewHolder viewHolder;
		// The layout is inflated only when no recycled view is given. Otherwise the holder stored
		// by setTag is reused, so findViewById runs once per row view.
		if (view == null) {
			viewHolder = new ChatGroupViewHolder();
			view = inflater.inflate(R.layout.my_quns_item, parent, false);
			viewHolder.image = (ImageView) view.findViewById(R.id.imageView);
			viewHolder.name = (TextView) view.findViewById(R.id.textView);
			viewHolder.checkbox = (ImageView) view
					.findViewById(R.id.rightCheckbox);
			viewHolder.joinedLabel = (TextView) view
					.findViewById(R.id.the_harem_alerdy_joined);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ChatGroupViewHolder) view.getTag();
		}
		final ChatGroupBean group = getChatGroup(position);
		imageLoader.displayImage(group.getQicon(), viewHolder.image,
				displayOptions);
		viewHolder.name.setText(group.getName());
		// Mode 1 sets the visibility of both the marker and the joined label on every bind. A
		// recycled row can come from a joined or an unjoined group, so neither view can keep its
		// old state.
		if (mode == 1) {
			if (group.isMember()) {
				viewHolder.checkbox
						.setImageResource(R.drawable.topic_share_qun_pressed);
				viewHolder.checkbox.setVisibility(View.GONE);
				viewHolder.joinedLabel.setVisibility(View.VISIBLE);
			} else {
				viewHolder.checkbox.setVisibility(View.VISIBLE);
				viewHolder.joinedLabel.setVisibility(View.GONE);
				if (group.isCheck()) {
					viewHolder.checkbox
							.setImageResource(R.drawable.topic_share_qun_pressed);
				} else {
					viewHolder.checkbox
							.setImageResource(R.drawable.topic_share_qun_normal);
				}
			}
		} else {
			// In other modes visibility is never changed, so the marker and label stay as the
			// layout inflated them. Only the image follows isCheck.
			if (group.isCheck()) {
				viewHolder.checkbox
						.setImageResource(R.drawable.topic_share_qun_pressed);
			} else {
				viewHolder.checkbox
						.setImageResource(R.drawable.topic_share_qun_normal);
			}
		}
		// A new listener is built on every bind because a recycled view now shows a different
		// group and must not act on the one it showed before.
		view.setOnClickListener(new ChatGroupClickListener(this, group, viewHolder));
		return view;
	}

	final class ChatGroupViewHolder {
		private ImageView image;
		private TextView name;
		ImageView checkbox;
		private TextView joinedLabel;
	}
}
