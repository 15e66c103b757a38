/*
 * Loads a page of group messages from the server on a background thread, writes them to the local
 * database and reports the server's voice value to the listener. doInBackground uses the shared
 * QunManager.processing list so that two tasks never load from the same message id at once. It
 * then calls getChatsAttac to build and send the request, and updateBD2Chat to store the group
 * info, messages and users. onPostExecute and onCancelled release the message id and pass the
 * outcome to the TaskCallListener. A result of -2 means another task owns the id, so that id is
 * neither released nor reported.
 */
package com.solralix.tiger.chatroom.task;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.callback.imple.TaskCallListener;
import com.solralix.tiger.chatroom.entity.ChatBean;
import com.solralix.tiger.chatroom.entity.ChatGroupBean;
import com.solralix.tiger.chatroom.entity.ChatListAndQun;
import com.solralix.tiger.chatroom.entity.ChatLists;
import com.solralix.tiger.chatroom.entity.ChatUserBean;
import com.solralix.tiger.db.DbOperator;
import com.solralix.tiger.db.MsgDBOperrator;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.http.BeiBeiRestClient;
import com.solralix.tiger.http.Constants;
import com.solralix.tiger.http.ServerStub;
import com.solralix.tiger.utils.SharedPreferencesHelper;

import java.util.HashMap;
import java.util.List;

public class GetQunMsgTask extends AsyncTask<Void, Integer, Integer> {
	
	/**
	 * Values sent as the "direction" request parameter; the constructor always overwrites the
	 * default below.
	 */
	public static final int DIRECTION_OLDER = 1;
	public static final int DIRECTION_NEW = 2;
    private int direction = DIRECTION_OLDER;
	
	private long qid;
	private long msgid;
	private int size;
	private TaskCallListener<Integer> callListener;
	public GetQunMsgTask(long qid,int direction,long msgid,int size,TaskCallListener<Integer> callListener) {
		this.size = size;
		this.qid = qid;
		this.msgid = msgid;
		this.direction = direction;
		this.callListener = callListener;
	}
	@Override
	protected Integer doInBackground(Void... params) {
		// Stays -1 when the request fails, the response is unusable or an exception is thrown;
		// otherwise it becomes the server's voice value.
		int flag = -1;
		try {
			// another task is already loading from this message id
			if (QunManager.processing.contains(msgid)) {
				return -2;
			}
			// Id 0 is never registered, so loads that start from 0 are never blocked by this
			// guard.
			if (msgid != 0) {
				QunManager.processing.add(msgid);
			}
			
			
			ChatListAndQun chatListAndQun = getChatsAttac(qid, msgid, direction, size);
			if (chatListAndQun != null) {
				updateBD2Chat(qid, chatListAndQun);
				flag = chatListAndQun.getVoice();
				SolraLixTigerApp.getInstance().setPushMode(chatListAndQun.getVoice());
				// The vinfo string is kept in preferences only when voice is not 1 and the string
				// is longer than two characters.
				if (chatListAndQun.getVoice() != 1 && !TextUtils.isEmpty(chatListAndQun.getVinfo()) && chatListAndQun.getVinfo().length() > 2) {
					SharedPreferencesHelper sp = new SharedPreferencesHelper(SolraLixTigerApp.getInstance());
					sp.putValue("vinfo", chatListAndQun.getVinfo());
					sp.commit();
				}
			}
			
		} catch (Exception e) {
			// failures fall through with the current flag
		}
		
		return flag;
		
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		if (callListener != null) {
			callListener.tStart();
		}
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		
		if (result == null) {
			result = -1;
		}
		// A -2 result must not remove the id, because the id belongs to the task that is still
		// running. Removing it would let a third task start a duplicate load. With a long
		// argument, remove resolves to remove(Object) rather than remove(int), so the matching
		// boxed id is removed.
		if (result != -2) {
			QunManager.processing.remove(msgid);
			if (callListener != null) {
				callListener.tFinish(result);
			}
		}
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		if (callListener != null) {
			callListener.tProgressUpdate(values);
		}
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		// Cancellation also releases the id; without this, later loads from the same message id
		// would get -2 until restart.
		QunManager.processing.remove(msgid);
		if (callListener != null) {
			callListener.tCancel();;
		}
	}
	
	
	/**
	 * Builds a GET URL from the current user id and token, the paging arguments, start 0 and the
	 * locally cached group version, which is 0 if no group row exists. It returns the parsed
	 * attachment. It returns null when the response is empty, is not valid JSON or has no
	 * attachment.
	 */
	public static ChatListAndQun getChatsAttac(long qid,long msgid,int direction,int size) {
		long muid = SolraLixTigerApp.getInstance().getMuid();
		String token = SolraLixTigerApp.getInstance().getToken();
		
		ChatGroupBean chatGroupBean = MsgDBOperrator.getDBOInstance().getChatGroupBeanByQid(qid, muid);
		
		HashMap<String, String> paras = new HashMap<String, String>();
		String url = Constants.GETCHAT;
		
		paras.put("uid", String.valueOf(muid));
		paras.put("token", token+"");
		paras.put("msgid", String.valueOf(msgid));
		paras.put("qid", qid+"");
		paras.put("direction", String.valueOf(direction));
		paras.put("start", String.valueOf(0));
		paras.put("size", String.valueOf(size));
		paras.put("version", String.valueOf(chatGroupBean != null ? chatGroupBean.getVersion() : 0));
		
		// A stored infover of 0 or below is sent as 1, so the parameter is always at least 1.
		int infover = DbOperator.getDBOInstance().getInfover();
		if (infover <= 0) {
			infover = 1;
		}
		paras.put("infover", infover+"");
		url = ServerStub.buildURL(paras, url);
		
		ChatListAndQun chatListAndQun = null;
		
		String strRequest = ServerStub.StrRequest(url);
		
		if (!TextUtils.isEmpty(strRequest) && BeiBeiRestClient.isGoodJson(strRequest)) {
			BeibeiBase<ChatListAndQun> chatAttachment = ChatListAndQun
					.getChatList(strRequest);
			if (chatAttachment != null) {
				chatListAndQun = chatAttachment.attachment;
				// A non-empty app list is pushed to listeners through a local broadcast before the
				// data is returned.
				if (chatListAndQun != null && chatListAndQun.getAppInfo() != null && chatListAndQun.getAppInfo().length >0) {
					Intent intent = new Intent("com.solralix.tiger.action.plugin.qungrid");
					intent.putExtra("apps", chatListAndQun.getAppInfo());
					LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).sendBroadcast(intent);
				}
			}
		}
		return chatListAndQun;
	}
	
	/**
	 * Returns the number of messages received, or 0 when the input is null or carries no messages.
	 */
	public static int updateBD2Chat(long qid,ChatListAndQun chatListAndQun) {
		int ret = 0;
		if (chatListAndQun != null) {
			ChatLists cs = chatListAndQun.getCs();
			ChatGroupBean qinfo = chatListAndQun.getQinfo();
			int version = chatListAndQun.getVersion();
			if (qinfo != null) {
				// The group info is stamped with the requested qid and the response's top-level
				// version before it is written.
				qinfo.setQid(qid);
				qinfo.setVersion(version);
				MsgDBOperrator.getDBOInstance().updateQunByQid(qinfo);
			}
			if (cs != null) {
				List<ChatBean> chats = cs.getChats();
				List<ChatUserBean> users = cs.getUsers();
				if(chats != null && chats.size() > 0){
					for (int i = 0; i < chats.size(); i++) {
						MsgDBOperrator.getDBOInstance().saveChatMsgToDB(chats.get(i));
					}
					// After saving the messages, this refreshes the group's list entry from its
					// newest stored chat.
					if(QunManager.updateChatGroup(qid)> 0){
					}
				}
				if (users != null && users.size() > 0) {
					for (int i = 0; i < users.size(); i++) {
						ChatUserBean chatUserBean = users.get(i);
						chatUserBean.setQid(qid);
						MsgDBOperrator.getDBOInstance().saveChatUserNameToDB(chatUserBean);
					}
				}
				
				long muid = SolraLixTigerApp.getInstance().getMuid();
				
				long lastmgid = 0l;
				ChatGroupBean chatGroupBeanLocal = MsgDBOperrator.getDBOInstance().getChatGroupBeanByQid(qid, muid);
				// The last read id is seeded from the server's value only when no local group
				// exists or its stored id is 0. The value returned by updateLastmgid is used.
				// Otherwise the local id is kept.
				if (chatGroupBeanLocal == null || chatGroupBeanLocal.getLasgid() == 0) {
					lastmgid = MsgDBOperrator.getDBOInstance().updateLastmgid(qid, muid, cs.getLastmgid());
				} else {
					lastmgid = chatGroupBeanLocal.getLasgid();
				}
				// Unread counts are recomputed only when this page brought messages.
				if(chats != null && chats.size() > 0){
					ret = chats.size();
					QunManager.updateQunUnreadNum(qid, lastmgid);
				}
			}
		}
		return ret;
	}
	
}
