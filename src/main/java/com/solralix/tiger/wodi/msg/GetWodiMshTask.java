/*
 * Loads wodi chats off the main thread with AsyncTasks. Each task takes a GetWodiMsgAction, fills
 * it in and hands the same object to a GetWodiMsgActionListener in onPostExecute. The server task
 * fetches a page, stores the chats locally and copies the round, status and dc into the action.
 * The local task reads stored chats. The old-message task reads stored chats, falls back to the
 * server when too few are found, and then reads again. QunManager.processing is a shared set that
 * stops two server fetches for the same nonzero startid from running at once.
 */
package com.solralix.tiger.wodi.msg;

import android.os.AsyncTask;

import com.solralix.tiger.chatroom.task.QunManager;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.wodi.entity.WodiChat;
import com.solralix.tiger.wodi.entity.WodiChatAttach;
import com.solralix.tiger.wodi.task.GetWodiChatTask;

import java.util.List;

public class GetWodiMshTask {
	public interface GetWodiMsgActionListener{
		void onAction(GetWodiMsgAction action);
	}
	
	public static class GetWodiServerMsgTask extends AsyncTask<Void, Integer, Integer>{

		GetWodiMsgAction action;
		GetWodiMsgActionListener l;
		
		public GetWodiServerMsgTask(GetWodiMsgAction action,GetWodiMsgActionListener l) {
			this.action=action;
			this.l=l;
		}
		@Override
		protected Integer doInBackground(Void... params) {
			int round=-1;
			try {
			// A startid that is already being fetched returns -2 before any request is made. A
			// startid of 0 is never tracked, so initial loads are never blocked.
			if (action.startid != 0l && QunManager.processing.contains(action.startid)) {
				return -2;
			}
			if (action.startid != 0l) {
				QunManager.processing.add(action.startid);

			}
			List<WodiChat> chats = null;
			BeibeiBase<WodiChatAttach> wodiChatBean = GetWodiChatTask.getWodiChats(action.sgid, action.startid,
					action.direction,action.size);// 获取联网消息
			if (wodiChatBean != null) {
				WodiChatAttach attachment = wodiChatBean.attachment;
				if (attachment != null) {
					chats = attachment.getChats();
					round=attachment.getRound();
					action.st=attachment.getStatus();
					action.dc=attachment.getDc();

					action.round=round;
					action.chatMsgs=chats;
				}
			}

			if (chats != null && !chats.isEmpty()) {
				WodiChat.saveList(chats);// 保存数据
			}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return round;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			QunManager.processing.remove(action.startid);
		}
		

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// The entry is removed on both cancel and completion so that the same startid can be
			// fetched again.
			QunManager.processing.remove(action.startid);
				if(l!=null){
					l.onAction(action);
				}
		}
	}
	
	public static class GetWodiLocalInitMsgTasks extends AsyncTask<Void, Integer, Integer> {

		GetWodiMsgAction action;
		GetWodiMsgActionListener l;

		public GetWodiLocalInitMsgTasks(GetWodiMsgAction action, GetWodiMsgActionListener l) {
			this.action = action;
			this.l = l;
		}
		
		@Override
		protected Integer doInBackground(Void... params) {
			WodiChat.getWodiChats(action);
			return 0;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
				if(l!=null){
					l.onAction(action);
				}
		}
	}
	
	public static class GetWodiOldMsgTasks extends AsyncTask<Void, Integer, Integer> {

		GetWodiMsgAction action;
		GetWodiMsgActionListener l;

		public GetWodiOldMsgTasks(GetWodiMsgAction action, GetWodiMsgActionListener l) {
			this.action = action;
			this.l = l;
		}
		
		@Override
		protected Integer doInBackground(Void... params) {
			WodiChat.getOldWodiChats(action);
			int round=-1;
			// Goes to the server when the caller set breakfind or the local read gave fewer than
			// 20 chats. chatMsgs must be non-null after getOldWodiChats for this check to work.
			if (action.breakfind||action.chatMsgs.size()<20) {
				List<WodiChat> chats = null;
				BeibeiBase<WodiChatAttach> wodiChatBean = GetWodiChatTask.getWodiChats(action.sgid, action.startid,
						action.direction,20);// 获取联网消息
				if (wodiChatBean != null) {
					WodiChatAttach attachment = wodiChatBean.attachment;
					if (attachment != null) {
						chats = attachment.getChats();
						round=attachment.getRound();
					}
					action.round=round;
				}

				if (chats != null && !chats.isEmpty()) {
					WodiChat.saveList(chats);// 保存数据
				}
				
				// Reads locally again so the listener gets the stored page, including the chats
				// that were just saved.
				WodiChat.getOldWodiChats(action);
			}
			

			return 0;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
				if(l!=null){
					l.onAction(action);
				}
		}
	}
}
