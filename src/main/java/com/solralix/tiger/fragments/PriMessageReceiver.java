/*
 * Keeps the private message list in step with chat broadcasts. Some actions trigger a full reload,
 * and others patch the matching adapter rows in place and then notify the adapter.
 */
package com.solralix.tiger.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solralix.tiger.chatroom.entity.ChatUserBean;
import com.solralix.tiger.database.MessageStore;
import com.solralix.tiger.entity.ChatGroupEntity;

import java.util.ArrayList;

final class PriMessageReceiver extends BroadcastReceiver {

	final PriMessageFragment fragment;
	PriMessageReceiver(PriMessageFragment f){
		fragment = f;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// These four actions need no extras and always reload the whole list.
		if (action.equals("com.solralix.tiger.recives.updateChatAction") || action.equals("com.beibei.reciver.refresh_receive_primsg")
				||action.equals("com.solralix.tiger.action.message.queue")||action.equals("com.solralix.tiger.action.message.offline")) {
			fragment.reload();
			return;
		}
		
		if(action.equals("com.solralix.tiger.recives.updateQunInfoAction")){
			long qid = intent.getLongExtra("qid", 0);
			// A missing qid extra reads as 0, and the broadcast is then ignored.
			if(qid==0){
				return;
			}
			// Only the first groupType 2 row with this qid is refreshed. Its unread count comes
			// from the store and its bean is reloaded.
			for(ChatGroupEntity item:fragment.adapter.getGroups()){
				if(item.groupType==2&&item.qid==qid){
					ChatGroupEntity entity =  MessageStore.getInstance().getQunGroup(qid, fragment.uid);
					if(entity!=null){
						item.noRead = entity.noRead;
					}
					item.chatGroupBean = MessageStore.getInstance().getQunBean(item.qid, fragment.uid);
					break;
				}
			}
			// The adapter is notified even when no row matched.
			fragment.adapter.notifyDataSetChanged();
			return;
		}
		if(action.equals("com.solralix.tiger.recives.updateUserInfoAction")){
			ArrayList<ChatUserBean> users = intent.getParcelableArrayListExtra("users");
			// A broadcast without a users list is ignored.
			if(users==null){
				return;
			}
			for(ChatUserBean userBean:users){
				// Each user updates the nickname of at most one row, the first groupType 2 row
				// with the same uid.
				for(ChatGroupEntity item:fragment.adapter.getGroups()){
					if(item.groupType==2&&item.uid==userBean.getUid()){
						item.nick = userBean.getNick();
						item.uid = userBean.getUid();
						break;
					}
				}
			}
			fragment.adapter.notifyDataSetChanged();
			return;
		}
		if(action.equals("com.solralix.tiger.recives.updateQunNotifAction")){
			fragment.reload();
			return;
		}
		if(action.equals("com.solralix.tiger.recives.newChatNumAction")){
			fragment.reload();
			return;
		}
		if (action.equals("com.beibei.reciver.single.refresh_primsg")) {
			// The extras fall back to -1 and null when they are absent.
			int gid = intent.getIntExtra("group_db_id", -1);
			String content = intent.getStringExtra("group_db_content");
			int grouptype = intent.getIntExtra("group_db_type", -1);
			// The row is patched in place only when the first visible position is beyond 5.
			// Otherwise this action changes nothing.
			if(fragment.listView.getFirstVisiblePosition()>5){
				fragment.adapter.updateGroup(gid, grouptype, content);
				return;
			}
		}
	}

}
