/*
 * Loads a page of one group's chat history from the server and writes the group info, messages and
 * members into MessageStore, then refreshes unread counts. The two static methods, fetchChatList
 * and saveChatList, are also called by ChatMessageTasks and PollMessageTask.
 * ChatNotifier.pendingQids, keyed by the start message id, keeps two fetches for the same start
 * point from running at once: the id is added in the background step and removed in onPostExecute
 * or onCancelled. The task's result is the server's voice (push mode) value, -1 when nothing was
 * read, or -2 when the start id was already pending.
 */
package com.solralix.tiger.chatroom.request;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.tiger.chatroom.entity.ChatBean;
import com.solralix.tiger.chatroom.entity.ChatGroupBean;
import com.solralix.tiger.chatroom.entity.ChatListAndQun;
import com.solralix.tiger.chatroom.entity.ChatLists;
import com.solralix.tiger.chatroom.entity.ChatUserBean;
import com.solralix.tiger.database.LocalDbManager;
import com.solralix.tiger.database.MessageStore;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.utils.SharedPreferencesHelper;

import java.util.HashMap;
import java.util.List;

public final class ChatListTask extends AsyncTask {
    private TaskCallback<Integer> callback;
    private int direction;
    private long qid;
    private int size;
    private long startId;
    
    /**
     * This constructor always uses a page size of 1 and direction 1. Other sizes and directions
     * are reachable only through the static fetchChatList.
     */
    public ChatListTask(long qid, long startId, TaskCallback<Integer> callback) {
    	this.size = 1;
    	this.direction = 1;
        this.qid = qid;
        this.startId = startId;
        this.direction = 1;
        this.callback = callback;
    }

    protected final void onCancelled() {
        super.onCancelled();
        // Releasing the start id on cancel lets a later fetch from the same message proceed.
        ChatNotifier.pendingQids.remove(this.startId);
        if (this.callback != null) {
            this.callback.onCancel();
        }
    }

    protected final void onPostExecute(Object obj) {
        Integer num = (Integer) obj;
        super.onPostExecute((Object)num);
        if (num == null) {
            num = -1;
        }
        // -2 means another fetch already holds this start id. Returning here leaves that fetch's
        // pendingQids entry in place and skips the callback entirely.
        if(num == -2){
        	return;
        }
        ChatNotifier.pendingQids.remove(this.startId);
        
        if (this.callback != null) {
            this.callback.onResult(num);
        }
    }

    protected final void onPreExecute() {
        super.onPreExecute();
        if (this.callback != null) {
            this.callback.onStart();
        }
    }

    protected final void onProgressUpdate(Object[] values) {
        Integer[] progress = (Integer[]) values;
        super.onProgressUpdate((Object[])progress);
        if (this.callback != null) {
            this.callback.onProgress(progress);
        }
    }

    protected final Object doInBackground(Object[] args) {
        return fetchChatList();
    }
    
	/**
	 * Returns the voice value from the response. If the response is null or an exception is thrown
	 * before that value is read, the result stays -1.
	 */
	private Integer fetchChatList() {
		int isvoice = -1;
		try {
			if (ChatNotifier.pendingQids.contains(startId)) {
				return -2;
			}
			// A start id of 0 is never added, so requests that start from 0 are never treated as
			// duplicates.
			if(startId != 0){
				ChatNotifier.pendingQids.add(startId);
			}
			ChatListAndQun chatListAndQun = fetchChatList(qid, startId, direction, size);
			if (chatListAndQun != null) {
				ChatListTask.saveChatList(qid, chatListAndQun);
				isvoice = chatListAndQun.getVoice();
				SolraLixTigerApp.getInstance().setPushMode(chatListAndQun.getVoice());
			    // vinfo is persisted only when voice is not 1 and the string is longer than 2
			    // characters. For example, "ab" is skipped and "abc" is stored.
			    if(chatListAndQun.getVoice() != 1 && !TextUtils.isEmpty(chatListAndQun.getVinfo())){
                    if(chatListAndQun.getVinfo().length() > 2){
                        SharedPreferencesHelper ps = new SharedPreferencesHelper(SolraLixTigerApp.getInstance());
                        ps.putValue("vinfo", chatListAndQun.getVinfo());
                        ps.commit();
                    }
                }
			}
			return isvoice;
		} catch (Exception e) {
			return isvoice;
		}
	}

	/**
	 * Returns the number of messages in the saved page, or 0 when the input is null, has no chat
	 * list, or the list is empty. The group info is stamped with qid and the response version
	 * before saving, so the next fetchChatList sends that version back.
	 */
	public static int saveChatList(long qid, ChatListAndQun chatListAndQun) {
		int result = 0;
		if (chatListAndQun != null) {
			ChatLists chatLists = chatListAndQun.getCs();
			ChatGroupBean chatGroupBean = chatListAndQun.getQinfo();
			int ver = chatListAndQun.getVersion();
			if(chatGroupBean != null){
			    chatGroupBean.setQid(qid);
			    chatGroupBean.setVersion(ver);
			    MessageStore.getInstance().saveQun(chatGroupBean);
			}

			if (chatLists != null) {
				List<ChatBean> chatBeans = chatLists.getChats();
				List<ChatUserBean> chatUserBeans = chatLists.getUsers();
				if (chatBeans != null && chatBeans.size() > 0) {
					for (int i = 0; i < chatBeans.size(); i++) {
						MessageStore.getInstance().saveChatMsg(chatBeans.get(i));
					}
					ChatNotifier.getChatGroupCount(qid);
				}

				if (chatUserBeans != null && chatUserBeans.size() > 0) {
					for (int i = 0; i < chatUserBeans.size(); i++) {
						ChatUserBean cub = chatUserBeans.get(i);
						cub.setQid(qid);
						MessageStore.getInstance().saveChatUser(cub);
					}
				}
				
				// A non-zero stored lasgid is kept. Otherwise it is set from the page's last
				// message id through updateQunLastGid, and that call's return value is used.
				long uid = SolraLixTigerApp.getInstance().getMuid();
				long lasgid = 0;
                ChatGroupBean cgb = MessageStore.getInstance().getQunBean(qid, uid);
                if (cgb != null && cgb.getLasgid() != 0) {
                	lasgid = cgb.getLasgid();
                }else{
                	lasgid = MessageStore.getInstance().updateQunLastGid(qid, uid, chatLists.getLastmgid());
                }
                
				// Unread counts are recomputed only when this page actually contained messages.
				if (chatBeans != null && chatBeans.size() > 0) {
					result = chatBeans.size();
					//更新未读数
					ChatNotifier.updateUnreadCount(qid, lasgid);
				}
			}
		}
		return result;
	}

    /**
     * Builds a GET_QUN_CHAT request from the stored group version (0 when no local record exists)
     * and the plugin info version. It returns the parsed attachment, or null for an empty,
     * non-JSON or unparsable response. Any app info in the response is also broadcast locally.
     */
    public static ChatListAndQun fetchChatList(long qid, long startId, int direction, int size) {
        long myUserId = SolraLixTigerApp.getInstance().getMuid();
        String token = SolraLixTigerApp.getInstance().getToken();

        ChatGroupBean cgb = MessageStore.getInstance().getQunBean(qid, myUserId);
        int version = 0;
        if(cgb != null){
           version = cgb.getVersion();
        }

        HashMap<String, String> params = new HashMap<String, String>();

        String urlString = ApiUrls.GET_QUN_CHAT;

        params.put("uid", String.valueOf(myUserId));
        params.put("token", token);
        params.put("msgid", String.valueOf(startId));
        params.put("qid", String.valueOf(qid));
        params.put("direction", String.valueOf(direction));
        // The start offset is always "0"; paging is driven by msgid and direction.
        params.put("start", "0");
        params.put("size", String.valueOf(size));
        params.put("version", String.valueOf(version));

        int infover = LocalDbManager.getInstance().getPluginInfoVersion();
        // A stored plugin info version of 0 or below is sent as 1; for example, -1 becomes "1" and
        // 5 stays "5".
        params.put("infover", String.valueOf(infover <= 0 ? 1 : infover));

        urlString = ApiClient2.appendParams(params, urlString);

        String result = ApiClient2.loadStringCached(urlString, true, false);

        ChatListAndQun rtn = null;

        if (!TextUtils.isEmpty(result) && ApiClient.isJsonOrArray(result)){
            BeibeiBase<ChatListAndQun> cs = ChatListAndQun.getChatList(result);
            if (cs != null) {
                rtn = cs.attachment;
            }
            if(rtn != null){
	            if(rtn.getAppInfo() != null && rtn.getAppInfo().length > 0){
	            	Intent intent = new Intent("com.solralix.tiger.action.plugin.qungrid");
	            	intent.putExtra("apps", rtn.getAppInfo());
	            	LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).sendBroadcast(intent);
	            }
            }
        }
        return rtn;
    }
}
