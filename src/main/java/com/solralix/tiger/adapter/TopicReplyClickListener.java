/*
 * Click handler for a topic reply's button that goes through LoginGate, passing a
 * TopicReplyStartListener that opens the reply editor for the bound reply.
 */
package com.solralix.tiger.adapter;

import android.view.View;

import com.solralix.tiger.LoginGate;
import com.solralix.tiger.entity.TopicDetail;

final class TopicReplyClickListener implements View.OnClickListener {
	
	final TopicCommentAdapter adapter;

	final TopicDetail topic;

	TopicReplyClickListener(TopicCommentAdapter a, TopicDetail t) {
		adapter = a;
		topic = t;
	}

	@Override
	public final void onClick(View v) {
		LoginGate.openLoginOrRun(adapter.activity, 
				new TopicReplyStartListener(TopicReplyClickListener.this), 0);
	}
	
}
