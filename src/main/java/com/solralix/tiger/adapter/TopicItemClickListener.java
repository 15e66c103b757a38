/*
 * Opens TopicCommentListActivity for a tapped sub-topic. It reads the Topic from the clicked
 * list's own adapter, passes its id as the "tid" extra, and starts the activity through the
 * activity held by the TopicAdapter2 it was built with.
 */
package com.solralix.tiger.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.solralix.tiger.TopicCommentListActivity;
import com.solralix.tiger.entity.Topic;

final class TopicItemClickListener implements AdapterView.OnItemClickListener {

	final TopicAdapter2 adapter;
	
	TopicItemClickListener(TopicAdapter2 adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Topic topic = (Topic) parent.getAdapter().getItem(position);
		if (topic != null) {
			Intent intent = new Intent(adapter.activity, TopicCommentListActivity.class);
			intent.putExtra("tid", topic.getId());
			adapter.activity.startActivity(intent);
		}
	}

}
