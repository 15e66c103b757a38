/*
 * Deletes one system notice from the store and removes its row from the notice list when the
 * dialog button is clicked.
 */
package com.solralix.tiger.fragments;

import android.content.DialogInterface;

import com.solralix.tiger.database.MessageStore;
import com.solralix.tiger.entity.Inform;
import com.solralix.tiger.utils.Logger;

/**
 * 删除item
 */
final class InformDeleteListener implements DialogInterface.OnClickListener{
	
	final Inform inform;
	final int position;
	final NotifyListFragment fragment;
	InformDeleteListener(NotifyListFragment f,Inform i,int p){
		inform = i;
		position = p;
		fragment =f;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		int type;
		// The notice's type and extid identify the system group to delete. The returned count is
		// only logged.
		type = MessageStore.getInstance().deleteSysGroup(inform.type,inform.extid);
		
		// This recount of remaining messages for the extid is only written to the log.
		int extid = MessageStore.getInstance().countSysMsgs( inform.extid);
		Logger.info("================", "type=" + type);
		Logger.info("================", "extid=" + extid);
		// The row is removed whatever the store returned. Header rows are subtracted from the list
		// position first.
		fragment.adapter.removeInform(position-fragment.listView.getHeaderViewsCount());
	}

}
