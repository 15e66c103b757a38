/*
 * Click handler for a topic reply's avatar that opens the poster's profile screen, using the bound
 * TopicDetail's uid and the adapter's activity.
 */
package com.solralix.tiger.adapter;

import android.view.View;

import com.solralix.tiger.TheGodMainActivity;
import com.solralix.tiger.entity.TopicDetail;

final class TopicAvatarClickListener implements View.OnClickListener {

	final TopicCommentAdapter adapter;
	
	final TopicDetail topic;

	TopicAvatarClickListener(TopicCommentAdapter a, TopicDetail t) {
		adapter = a;
		topic = t;
	}

	@Override
	public final void onClick(View v) {
		TheGodMainActivity.launch(adapter.activity, topic.getUid());
	}
	
}
