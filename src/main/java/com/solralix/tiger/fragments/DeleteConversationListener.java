/*
 * Deletes one conversation row after the user confirms, using a different cleanup for each
 * groupType. The first delete call in each branch returns a count that decides whether the adapter
 * row goes away or a failure toast is shown.
 */
package com.solralix.tiger.fragments;

import android.content.DialogInterface;

import com.solralix.tiger.R;
import com.solralix.tiger.database.MessageStore;
import com.solralix.tiger.entity.ChatGroupEntity;
import com.solralix.tiger.unknown.MessageQueue;
import com.solralix.tiger.unknown.SecretMessageQueue;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.Logger;

final class DeleteConversationListener implements DialogInterface.OnClickListener {

	final PriMessageFragment fragment;
	final ChatGroupEntity entity;
	final int position;
	DeleteConversationListener(PriMessageFragment f,ChatGroupEntity entity,int p){
		fragment = f;
		this.entity = entity;
		position = p;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Starts at -1, so a groupType with no case keeps num at -1 and ends in the delete-failure
		// toast.
		int num = -1;
		switch (entity.groupType) {
		case 0:
			// The group is marked read before its row and dialogues are removed.
			MessageStore.getInstance().markGroupRead(entity.mesgrp);
			num = MessageStore.getInstance().deleteGroupById(entity.id);
			MessageStore.getInstance().deleteDialoguesByGrp(entity.mesgrp);
			break;
		case 2:
			// For these types the fragment leaves the qun before the local group row is deleted.
			fragment.leaveQun(entity.qid);
			num = MessageStore.getInstance().deleteGroupById(entity.id);
			MessageStore.getInstance().countMsgsByQid(entity.qid);
			break;
		case 3:
			fragment.leaveQun(entity.qid);
			num = MessageStore.getInstance().deleteGroupById(entity.id);

			break;
		case 5:
			// Types 5 to 11 clear the message queue for that type, and some also clear secret
			// queues or system groups.
			num = MessageQueue.deleteMessageQueue(5);
			SecretMessageQueue.deleteSecretMessageQueueByGroupType(5);
			break;
		case 6:
			num = MessageQueue.deleteMessageQueue(6);
			MessageStore.getInstance().deleteSysGroupTypes(400, 300, 1010, 1011, 500, 600, 1013, 800, 1014);
			int t = MessageStore.getInstance().countSysMsgs(1L);
			Logger.info("=================", "extid:"+t);
			break;
		case 7:
			num = MessageQueue.deleteMessageQueue(7);
			break;
		case 8:
			num = MessageQueue.deleteMessageQueue(8);
			break;
		case 9:
			num = MessageQueue.deleteMessageQueue(9);
			SecretMessageQueue.deleteSecretMessageQueueByGroupType(9);
			break;
		case 10:
			num = MessageQueue.deleteMessageQueue(10);
			break;
		case 11:
			num = MessageQueue.deleteMessageQueue(11);
			MessageStore.getInstance().deleteSysGroup(100, 101L);
			break;
		}
		// A count of zero or less means nothing was deleted, so the list stays as it is.
		if (num > 0) {
			// Position is a list view position, so header rows are subtracted. For example, with
			// one header, position 4 removes adapter row 3.
			fragment.adapter.removeGroup(position-fragment.listView.getHeaderViewsCount());
		}else{
			AppUtils.showToastRes(fragment.getActivity(), R.string.deletefail);
		}
	}

}
