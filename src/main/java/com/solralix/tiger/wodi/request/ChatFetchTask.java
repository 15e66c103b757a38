/*
 * Fetches a page of chat messages for a group from the server. It runs either as an AsyncTask that
 * reports to a TaskCallback on the main thread, or through the static fetchChats that other tasks
 * call directly. Both paths build a request URL from the app's uid and token plus the group id,
 * start message id, direction and size. They parse the reply into a BeibeiBase carrying a
 * WodiChatAttach and store any returned chats with WodiChat.saveList. The task form shares
 * ChatNotifier.pendingQids with the chat loading tasks: an id already in the set cancels the task,
 * and a nonzero id stays in the set while the fetch runs.
 */
package com.solralix.tiger.wodi.request;

import android.os.AsyncTask;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.tiger.chatroom.request.ChatNotifier;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.utils.Logger;
import com.solralix.tiger.wodi.entity.WodiChat;
import com.solralix.tiger.wodi.entity.WodiChatAttach;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取消息线程
 *
 */
public final class ChatFetchTask extends AsyncTask<Void, BeibeiBase, BeibeiBase>{
	
	private TaskCallback<BeibeiBase<WodiChatAttach>> listener;
	
	private long groupId;
	private long msgId;
	private int direction;
	private int size;

	public ChatFetchTask(long groupId, long msgId, int direction, int size, TaskCallback<BeibeiBase<WodiChatAttach>> listener) {
		this.groupId = groupId;
		this.msgId = msgId;
		this.direction = direction;
		this.size = size;
		this.listener = listener;
	}

	private BeibeiBase<WodiChatAttach> doFetch(){
		BeibeiBase<WodiChatAttach> base = null;
		try {
			// Unlike the refresh task, id 0 is checked here too. cancel(true) makes onCancelled
			// run instead of onPostExecute, so the listener receives onCancel.
			if(ChatNotifier.pendingQids.contains(msgId)){
				cancel(true);
				return null;
			}
			if(msgId != 0){
				//If current qid hasn't been posted then toggle it to ON
				ChatNotifier.pendingQids.add(msgId);
			}
			base=fetchChats(groupId, msgId, direction, size);
			// The mark is cleared only when fetchChats returns normally; the catch below leaves it
			// in the set.
			ChatNotifier.pendingQids.remove(msgId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return base;
	}
	

	@Override
	protected BeibeiBase doInBackground(Void... params) {
		return doFetch();
	} 
	
	
	@Override
	protected void onPostExecute(BeibeiBase result) {
		super.onPostExecute(result);
		if(listener!=null){
			// result may be null when the fetch threw or the reply could not be turned into a
			// BeibeiBase.
			listener.onResult(result);
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(listener!=null){
			listener.onStart();
		}
	}
	
	@Override
	protected void onProgressUpdate(BeibeiBase... values) {
		super.onProgressUpdate(values);
		if(listener!=null){
			listener.onProgress(values);
		}
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		if(listener!=null){
			listener.onCancel();
		}
	}
	
	/**
	 * 请求聊天记录
	 * @param groupId	组id
	 * @param msgId		当前要求的消息id
	 * @param direction	当前要求消息的方向
	 * @param size		当前要求的消息的条数
	 * 
	 */
	public static BeibeiBase<WodiChatAttach> fetchChats(long groupId, long msgId, int direction, int size) {
		String url=ApiUrls.GET_SPY_CHAT;
		Map<String, String> params2=new HashMap<>();
		
		long uid=SolraLixTigerApp.getInstance().getMuid();
		String token=SolraLixTigerApp.getInstance().getToken();
		params2.put("uid", String.valueOf(uid));
		params2.put("token", token);
		// Numbers are sent as decimal text by string concatenation, so msgid 0 goes out as "0".
		params2.put("sgid", groupId+"");
		params2.put("msgid", msgId+"");//当前要拉取的消息的起始ID
		params2.put("direction", direction+"");//拉取方向
		params2.put("size", size+"");
		String json=ApiClient2.appendParams(params2, url);
		json=ApiClient2.loadStringCached(json, true, false);
		Logger.info("TAG", "strRequest:"+json);
		// The result may be null or lack an attachment; both cases are tolerated below, and b is
		// returned unchanged.
		BeibeiBase<WodiChatAttach> b=WodiChatAttach.getWodiChat(json);
		WodiChatAttach chatAttach=null;
		List<WodiChat> chats=null;
		if(b!=null){
			chatAttach = b.attachment;
			
			if(chatAttach!=null){
				chats=chatAttach.getChats();
			}
		}
		// Chats are persisted before the caller sees them, so callers can read them back from
		// storage.
		if(chats!=null && !chats.isEmpty()){
			WodiChat.saveList(chats);
		}
		return b;
	}
	
}
