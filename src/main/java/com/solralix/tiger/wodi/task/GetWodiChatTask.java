/*
 * Loads one page of game chat messages for the game sgid, starting from msgid in the given
 * direction with the given page size, caches them locally, and reports through a TaskCallListener.
 * doInBackground keeps the same msgid from being loaded twice at once by using the shared
 * QunManager.processing set. A duplicate request cancels itself, so its listener gets tCancel
 * instead of tFinish. getWodiChats is static and can also be called directly from any non-main
 * thread. The listener sees tStart before the work and then tFinish with a result that may be
 * null.
 */
package com.solralix.tiger.wodi.task;

import android.os.AsyncTask;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.callback.imple.TaskCallListener;
import com.solralix.tiger.chatroom.task.QunManager;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.http.Constants;
import com.solralix.tiger.http.ServerStub;
import com.solralix.tiger.utils.Logger;
import com.solralix.tiger.wodi.entity.WodiChat;
import com.solralix.tiger.wodi.entity.WodiChatAttach;

import java.util.HashMap;
import java.util.List;

public class GetWodiChatTask extends AsyncTask<Void,BeibeiBase<WodiChatAttach>,BeibeiBase<WodiChatAttach>>{

	private TaskCallListener<BeibeiBase<WodiChatAttach>> listener;
	private long msgid;
	private int size, direction;
	private long sgid;

	public GetWodiChatTask(long sgid, long msgid, int direction, int size, TaskCallListener<BeibeiBase<WodiChatAttach>> listener) {
		this.sgid = sgid;
		this.msgid = msgid;
		this.direction = direction;
		this.size = size;
		this.listener = listener;
	}

	@Override
	protected BeibeiBase<WodiChatAttach> doInBackground(Void... params) {
		BeibeiBase<WodiChatAttach> chats = null;
		try {
			// cancel(true) makes AsyncTask call onCancelled instead of onPostExecute, so the
			// caller's listener gets tCancel for the duplicate request.
			if(QunManager.processing.contains(msgid)){
				cancel(true);
				return null;
			}
			// A msgid of 0 is never recorded here, so several loads starting from 0 can run
			// together.
			if(msgid !=0)
				QunManager.processing.add(msgid);
			chats = getWodiChats(sgid,msgid,direction, size);
			QunManager.processing.remove(msgid);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return chats;
	}
	/**
	 * 加载游戏聊天记录并缓存到本地
	 * @param sgid
	 * @param msgid
	 * @param direction
	 * @param size
	 * @return
	 */
	public static BeibeiBase<WodiChatAttach> getWodiChats(long sgid, long msgid, int direction, int size) {
		String url = Constants.WODI_GETCHAT;
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("uid", String.valueOf(SolraLixTigerApp.getInstance().getMuid()));
		hashMap.put("token", SolraLixTigerApp.getInstance().getToken());
		hashMap.put("sgid", String.valueOf(sgid));
		hashMap.put("msgid", String.valueOf(msgid));
		hashMap.put("direction", String.valueOf(direction));
		hashMap.put("size", String.valueOf(size));
		// The request string is built from the app's uid and token plus the four paging values,
		// all sent as their decimal text.
		String strRequest = ServerStub.StrRequest(ServerStub.buildURL(hashMap, url));
		Logger.info("TAG", "strRequest:"+strRequest);
		List<WodiChat> chats = null;
		BeibeiBase<WodiChatAttach> wodiChatBean = WodiChatAttach.getWodiChat(strRequest);
		// Chats are saved only when a non-empty list comes back, but the whole parsed response is
		// returned either way, so callers can still read its status. It is null only when parsing
		// gives null.
		if(wodiChatBean != null){
			WodiChatAttach attachment = wodiChatBean.attachment;
			if(attachment != null)
				chats = attachment.getChats();
		}
		if(chats != null && !chats.isEmpty()){
			WodiChat.saveList(chats);
		}
		return wodiChatBean;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(listener != null)
			listener.tStart();
	}
	@Override
	protected void onPostExecute(BeibeiBase<WodiChatAttach> result) {
		super.onPostExecute(result);
		if(listener != null)
			listener.tFinish(result);
	}
	@SuppressWarnings("unchecked")
	@Override
	protected void onProgressUpdate(BeibeiBase<WodiChatAttach>... values) {
		super.onProgressUpdate(values);
		if(listener != null)
			listener.tProgressUpdate(values);
	}
	@Override
	protected void onCancelled() {
		super.onCancelled();
		if(listener != null)
			listener.tCancel();
	}
}
