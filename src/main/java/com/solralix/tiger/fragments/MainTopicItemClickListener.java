/*
 * Opens a topic screen from a tap on a main topic list row. Headline topics open their comment
 * list, keyed by tid and pid. Other topics open TopicListActivity with a title, a pid and an
 * "older" flag taken from the topic's type.
 */
package com.solralix.tiger.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.solralix.tiger.TopicCommentListActivity;
import com.solralix.tiger.TopicListActivity;
import com.solralix.tiger.entity.MainTopic;

final class MainTopicItemClickListener implements AdapterView.OnItemClickListener {
	final MainBeiwoListFragment fragment;

	MainTopicItemClickListener(MainBeiwoListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// The cast requires every adapter item to be a MainTopic. A null item is ignored.
		MainTopic topic = (MainTopic) parent.getAdapter().getItem(position);
		if (topic != null) {
			Intent intent = new Intent();
			if (topic.isHeadlines()) {
				intent.setClass(fragment.getActivity(), TopicCommentListActivity.class);
				intent.putExtra("tid", topic.getTid());
				intent.putExtra("pid", topic.getPid());
				intent.putExtra("headlines", true);
			} else {
				intent.setClass(fragment.getActivity(), TopicListActivity.class);
				// Only type 0 gives older=false. Any other value, such as 1 or 2, gives
				// older=true.
				if (topic.getType() == 0) {
					intent.putExtra("older", false);
				} else {
					intent.putExtra("older", true);
				}
				intent.putExtra("title", topic.getName());
				intent.putExtra("pid", topic.getPid());
			}
			fragment.startActivity(intent);
		}
	}
}
