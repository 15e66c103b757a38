/*
 * Marks a conversation as read in the message store for the given user and the fragment's own uid,
 * then records the newest group id as the last one seen.
 */
package com.solralix.tiger.fragments;

import com.solralix.tiger.database.MessageStore;

final class MarkMessageReadRunnable implements Runnable{

	
	final PriMessageFragment fragment;
	final long userId;
	final int position;
	MarkMessageReadRunnable(PriMessageFragment f,long uid,int p){
		fragment = f;
		userId = uid;
		position = p;
	}
	
	@Override
	public void run() {
		// The group count is reset to 0 first, then the current maximum gid is read and saved as
		// the qun's last gid.
		MessageStore.getInstance().updateGroupNum(userId, fragment.uid, 0,position);
		long max = MessageStore.getInstance().getMaxGid(userId);
		MessageStore.getInstance().updateQunLastGid(userId, fragment.uid, max);
	}

}
