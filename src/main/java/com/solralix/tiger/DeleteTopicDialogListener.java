/*
 * Confirm-button handler that sends a delete request for the stored topic id. DeleteTopicCallback
 * later reads this listener's activity, position and topic when the server replies.
 */
package com.solralix.tiger;

import android.content.DialogInterface;

import com.solralix.tiger.entity.MyNestTopics;
import com.solralix.tiger.task.TopicDeleteRequest;

final class DeleteTopicDialogListener implements DialogInterface.OnClickListener{

	final ManageMyNestActivity activity;
	final int position;
	final MyNestTopics topics;
	
	DeleteTopicDialogListener(ManageMyNestActivity a, MyNestTopics t, int p){
		activity = a;
		topics = t;
		position = p;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		new TopicDeleteRequest(activity, topics.getId(), 1, new DeleteTopicCallback(this));
	}
}
