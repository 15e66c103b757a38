/*
 * Loads a page of chats into a shared ChatPageState on a background thread, then hands that same
 * state to Callback on the main thread. SyncChatTask reads stored chats and asks the server for 20
 * more only when a refresh is requested or fewer than 20 were stored. ListChatTask only reads
 * storage. RefreshChatTask fetches state.pageSize chats and copies the response's status, data
 * center, round and chats into the state. While it fetches, RefreshChatTask records a nonzero
 * msgId in ChatNotifier.pendingQids, so a concurrent request for the same id returns without
 * fetching.
 */
package com.solralix.tiger.wodi.chatload;

import android.os.AsyncTask;

import com.solralix.tiger.chatroom.request.ChatNotifier;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.wodi.entity.WodiChat;
import com.solralix.tiger.wodi.entity.WodiChatAttach;
import com.solralix.tiger.wodi.request.ChatFetchTask;

import java.util.List;

public final class WodiChatTasks {

	public interface Callback{
		
		void onLoaded(ChatPageState state);
		
	}
	
	public static final class SyncChatTask extends AsyncTask<Void, Void, Integer>{
		
		ChatPageState state;
		
		Callback callback;
		
		public SyncChatTask(ChatPageState state, Callback callback) {
			this.state=state;
			this.callback=callback;
		}
		
		private void load(){
			WodiChat.getOldWodiChats(state);
			// getOldWodiChats must leave state.chats non-null here. The server is asked only on
			// refresh or a short page: for example, 12 stored chats trigger a fetch, while 20 or
			// more do not.
			if(state.refresh || state.chats.size()<20){
				List<WodiChat> chats=null;
				int round=-1;
				BeibeiBase beibeiBase=ChatFetchTask.fetchChats(state.groupId, state.msgId, state.direction, 20);
				if(beibeiBase!=null){
					WodiChatAttach attach=(WodiChatAttach) beibeiBase.attachment;;
					if(attach!=null){
						chats=attach.getChats();
						round=attach.getRound();
					}
					// round is written whenever any response arrived, so a response without an
					// attachment resets state.round to -1.
					state.round=round;
				}
				if(chats!=null && !chats.isEmpty()){
					WodiChat.saveList(chats);
				}
				// Reread after saving so the page is built from storage, not from the response
				// list.
				WodiChat.getOldWodiChats(state);
			}
		}

		@Override
		protected Integer doInBackground(Void... params) {
			load();
			return 0;
		}
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if(callback!=null){
				callback.onLoaded(state);
			}
		} 
    }
	
	public static final class ListChatTask extends AsyncTask<Void, Void, Integer>{
		
		ChatPageState state;
		
		Callback callback;
		
		public ListChatTask(ChatPageState state, Callback callback) {
			this.state=state;
			this.callback=callback;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			WodiChat.getWodiChats(state);
			return 0;
		}
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if(callback!=null){
				callback.onLoaded(state);
			}
		} 
    	
    }

	/**
	 * 从远程加载消息
	 */
	public static final class RefreshChatTask extends AsyncTask<Void, Void, Integer>{

		ChatPageState state;
		
		Callback callback;
		
		public RefreshChatTask(ChatPageState state, Callback callback) {
			this.state=state;
			this.callback=callback;
		}
		/**
		 * Returns the response's round, -1 when no attachment arrived or the fetch threw, and -2
		 * when the same msgId is already pending. Callback receives only the state, not this
		 * number.
		 */
		private Integer loadChats(){
			int round=-1;
			try {
				// msgId 0 is neither checked nor marked here, so requests starting from 0 are
				// never held back by this task.
				if(state.msgId != 0 && ChatNotifier.pendingQids.contains(state.msgId)){
					//If current qid has been posted in set then return directly
					return -2;
				}
				if(state.msgId != 0){
					//If current qid hasn't been posted then toggle it to ON
					ChatNotifier.pendingQids.add(state.msgId);
				}
				List<WodiChat> chats=null;
				BeibeiBase beibeiBase=ChatFetchTask.fetchChats(state.groupId, state.msgId, state.direction, state.pageSize);
				if(beibeiBase!=null){
					WodiChatAttach attach=(WodiChatAttach) beibeiBase.attachment;;
					if(attach!=null){
						chats=attach.getChats();
						round=attach.getRound();
						state.status=attach.getStatus();
						state.dataCenter=attach.getDc();
						state.round=round;
						// state.chats is replaced by the fetched list, which may be null if the
						// attachment carried no chats.
						state.chats=chats;
					}
				}
				if(chats!=null && !chats.isEmpty()){
					WodiChat.saveList(chats);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return round;
		}
		
		@Override
		protected Integer doInBackground(Void... params) {
			return  loadChats();
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
			// The mark is removed on both cancellation and normal completion, so the same msgId
			// can be requested again afterwards.
			ChatNotifier.pendingQids.remove(state.msgId);
		}
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			ChatNotifier.pendingQids.remove(state.msgId);
			if(callback!=null){
				callback.onLoaded(state);
			}
		} 
		
	}
	
}
