/*
 * Starts the topic reply editor for a result, building the intent from the wrapped click
 * listener's topic and adapter.
 */
package com.solralix.tiger.adapter;

import android.content.Intent;
import android.view.View;

import com.solralix.tiger.EditTopicDetailActivity;

final class TopicReplyStartListener implements View.OnClickListener{

	final TopicReplyClickListener listener;

	TopicReplyStartListener(TopicReplyClickListener l) {
		listener = l;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(listener.adapter.activity,
				EditTopicDetailActivity.class);
		// The reply's tdid is sent as parentid and the adapter's topicId as id, with empty
		// content, type 1 and reply set to true. The result returns to the adapter's activity with
		// request code 1.
		intent.putExtra("parentid", listener.topic.getTdid());
		intent.putExtra("content", "");
		intent.putExtra("id", listener.adapter.topicId);
		intent.putExtra("type", 1);
		intent.putExtra("reply", true);
		listener.adapter.activity.startActivityForResult(intent, 1);
	}
}
