/*
 * Blacklists the other party of a private conversation when the dialog button is clicked. It
 * builds a task on the fragment and runs it on the shared pool.
 */
package com.solralix.tiger.fragments;

import android.content.DialogInterface;

import com.solralix.tiger.entity.ChatGroupEntity;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.task.BlackListTask;

final class ChatUserInfoListener implements DialogInterface.OnClickListener {

	final PriMessageFragment fragment;
	final ChatGroupEntity entity;
	ChatUserInfoListener(PriMessageFragment f,ChatGroupEntity entity){
		fragment = f;
		this.entity = entity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The entity stores both ends of the conversation, so the one that isn't the fragment's
		// own uid is picked. For example, with fragment uid 7, entity uid 7 and touid 9, user 9 is
		// blacklisted.
		long touid = entity.uid==fragment.uid?entity.touid:entity.uid;
		// The task is kept on the fragment's queryTask field, so the fragment holds the latest
		// running instance.
		fragment.queryTask = new BlackListTask(fragment.getActivity(), touid);
		AsyncTaskExecutor.executeOnPool(fragment.queryTask, new Void[0]);
	}

}
