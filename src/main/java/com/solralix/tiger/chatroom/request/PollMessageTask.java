/*
 * Takes in new messages either by polling the offline-message endpoint (no arguments) or from a
 * pushed JSON string (args[0]). It saves a group notification, queues at most one newest chat per
 * group in the static pendingChats map, and then reconciles each queued chat against the local
 * store. A chat that directly follows the stored sequence is saved, one already covered is
 * dropped, and a gap triggers a 20-message server fetch. It also keeps the admin group's entry
 * present and topped. Progress value 1 reports a saved notification group and value 2 an updated
 * chat group.
 */
package com.solralix.tiger.chatroom.request;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.ApiClient2;
import com.solralix.tiger.api.ApiUrls;
import com.solralix.tiger.api.GsonProvider;
import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.tiger.chatroom.entity.ChatAndLastGid;
import com.solralix.tiger.chatroom.entity.ChatBean;
import com.solralix.tiger.chatroom.entity.ChatGroupBean;
import com.solralix.tiger.chatroom.entity.ChatListAndQun;
import com.solralix.tiger.chatroom.entity.ChatNotificationBean;
import com.solralix.tiger.chatroom.entity.PollMessage;
import com.solralix.tiger.chatroom.entity.PollMessageChats;
import com.solralix.tiger.database.MessageStore;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.ChatGroupEntity;
import com.solralix.tiger.utils.Logger;

import java.util.HashMap;
import java.util.List;

public final class PollMessageTask extends AsyncTask {
    /**
     * Holds one chat per group id and is shared by all instances; the first chat queued for a
     * group is kept until processPendingChats handles it.
     */
    private static HashMap<Long, ChatBean> pendingChats = new HashMap<Long, ChatBean>();
    private TaskCallback<Integer> callback;
    private String token;
    private long userId;

    public PollMessageTask() {
        this(null);
    }

    public PollMessageTask(TaskCallback<Integer> taskCallback) {
        this.callback = taskCallback;
        this.userId = SolraLixTigerApp.getInstance().getMuid();
        this.token = SolraLixTigerApp.getInstance().getToken();
        // A null token is replaced with "" so the request's token parameter never becomes the text
        // "null".
        if (this.token == null) {
            this.token = "";
        }
    }

    protected final void onCancelled() {
        super.onCancelled();
        if (this.callback != null) {
            this.callback.onCancel();
        }
    }

    protected final void onPostExecute(Object obj) {
        Integer num = (Integer) obj;
        super.onPostExecute((Object)num);
        Logger.debug("Qmsg", "update all num");
        // Resetting the poll time after a finished run lets the next argument-less run poll at
        // once. The two-minute throttle therefore only stops runs that start while a poll is still
        // unfinished.
        lastPollTime = 0;
        
        if (num != null) {
            if (this.callback != null) {
                this.callback.onResult(num);
            }
        }
        // The indicator broadcast goes out on every completed run, whatever the result.
        LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).sendBroadcast(new Intent("com.solralix.tiger.action.main.indicator"));
    }

    protected final void onPreExecute() {
        super.onPreExecute();
        if (this.callback != null) {
            this.callback.onStart();
        }
    }

    protected final void onProgressUpdate(Object[] values) {
    	Integer[] intvalues = (Integer[]) values;
        super.onProgressUpdate(intvalues);
        if (intvalues != null) {
            if (this.callback != null) {
                this.callback.onProgress(intvalues);
            }
        }
    }
    
    /**
     * Start time of the current server poll, shared across instances; 0 means no poll is in
     * progress.
     */
    private static long lastPollTime = 0;

    protected final Object doInBackground(Object[] args) {
        int num = 0;
        // With no arguments the task polls the server; otherwise args[0] is treated as a pushed
        // JSON message.
        if (args == null || args.length <= 0) {
        	// For example, a poll started at t blocks a new run at t+90s, which cancels itself so
        	// the callback gets onCancel. A run at t+150s proceeds.
        	if(System.currentTimeMillis() - lastPollTime < 2 * 60 * 1000){
        		this.cancel(true);
        		return num;
        	}else{
        		lastPollTime = System.currentTimeMillis();
        	}
            HashMap<String, String> params = new HashMap<String, String>();

            String urlString = ApiUrls.GET_OFFLINE_MESSAGE;

            long uid = this.userId;

            params.put("uid", String.valueOf(uid));
            params.put("token", "" + this.token);
            params.put("type", "1");

            urlString = ApiClient2.appendParams(params, urlString);

            String json = ApiClient2.loadStringCached(urlString, true, false);

            // A non-JSON body returns -1 before any queued chats are processed.
            if (!ApiClient.isJsonOrArray(json)) {
                return -1;
            }

            BeibeiBase<PollMessage> baseChat = PollMessage.getPollMessage(json);
            if (baseChat != null) {
                if (baseChat.attachment != null) {
                    if (baseChat.attachment.chats != null) {
                        num += savePollChats(baseChat.attachment.chats);
                    }
                }
                if (baseChat.attachment != null) {
                    PollMessage.parse(baseChat.attachment);
                }
            }
            
            processPendingChats();
            // The count gets one extra when an admin group id is set and ensureGroup reports a
            // positive result, meaning it created or topped the entry.
            if (!(SolraLixTigerApp.getInstance().adminInfo.qid == 0 || ensureGroup() <= 0)) {
                num++;
            }
            return num;
        }
        
        // In the pushed path the counts from savePollChats and ensureGroup are ignored, so this
        // branch returns 0 after broadcasting the offline action.
        String jsOriginal = (String) args[0];
        if (jsOriginal == null || jsOriginal.equals("")) {
            return num;
        }
        // PollMessageType supplies the generic BeibeiBase<PollMessage> type, which Gson cannot
        // infer from a plain class.
        BeibeiBase<PollMessage> beibeiBase = GsonProvider.getGson().fromJson(jsOriginal, new PollMessageType(this).getType());

        if (beibeiBase != null) {
            PollMessage item = beibeiBase.attachment;
            if (item != null) {
                PollMessageChats chats = item.chats;
                if (chats != null) {
                    savePollChats(chats);
                }
            }

            if (beibeiBase.attachment != null) {
                PollMessage.parse(beibeiBase.attachment);
            }
            processPendingChats();
            if (!(SolraLixTigerApp.getInstance().adminInfo.qid == 0)) {
                ensureGroup();
            }
        }
        Intent offlineIntent = new Intent("com.solralix.tiger.action.message.offline");
        LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).sendBroadcast(offlineIntent);
        return num;
    }

    /**
     * Returns 1 for a newly saved notification (one whose store id is positive) plus 1 for each
     * non-null chat. Chats are only queued here; they are stored later in processPendingChats.
     */
    private int savePollChats(PollMessageChats pollMessageChats) {
        int result = 0;
        ChatNotificationBean chatNotificationBean = pollMessageChats.getChatNotificationBean();
        if (chatNotificationBean != null && chatNotificationBean.getMessageId() > 0) {
            chatNotificationBean.setMyId(this.userId);
            long mid = MessageStore.getInstance().saveQunNotification(chatNotificationBean);
            if (mid > 0) {
            	result++;
            	ChatNotificationBean newestNB = MessageStore.getInstance().getLatestQunNotification(this.userId);
            	if (newestNB != null) {
                    ChatGroupEntity groupEntity = newestNB.getChatGroupEntity();
                    if (groupEntity != null) {
                        MessageStore.getInstance().saveChatGroup(groupEntity);
                        publishProgress(new Integer[]{1});
                    }
            	}
            }
        }

        List<ChatAndLastGid> chatAndLastGIds = pollMessageChats.getChatAndLastGIds();
        for (int i = 0; i < chatAndLastGIds.size(); i++) {
            ChatBean chatBean = chatAndLastGIds.get(i).getChatBean();
            if (chatBean != null) {
                result++;
                Logger.debug("Qmsg", "get chats:" + chatBean.getQid() + " gid:"
                        + chatBean.getGid());
                // If a group already has a queued chat, later chats for that group in the same or
                // a later poll are ignored until the queue is drained.
                if (!pendingChats.keySet().contains(chatBean.getQid())) {
                    pendingChats.put(chatBean.getQid(), chatBean);
                }
            }
        }
        
        return result;
    }
    
    /**
     * Loops until the queue is empty, and every branch removes the entry it took, so each group is
     * handled once per call.
     */
    private void processPendingChats() {
        while (pendingChats.size() > 0) {
            Long qid = pendingChats.keySet().iterator().next();
            ChatBean bean = pendingChats.get(qid);
            Logger.debug("Qmsg", "newest gid:"+bean.getGid());
            ChatBean tobe = MessageStore.getInstance().getFirstContinuousBean(qid);
            // For example, if the local continuous gid is 41, a queued gid of 42 is saved
            // directly, a gid of 41 or lower is dropped, and a gid of 45 triggers a fetch of 20
            // messages in direction 2 starting from the local message id.
            if (bean.getGid() == tobe.getGid() + 1) {
                int saved = MessageStore.getInstance().saveChatMsg(bean);
                long maxGid = MessageStore.getInstance().getMaxGid(bean.getQid());
                ChatGroupBean chatGroupBean = MessageStore.getInstance().getQunBean(bean.getQid(), userId);
                if(chatGroupBean != null){
                	// For example, a max gid of 50 with lasgid 47 gives 3 unread; a negative
                	// difference is stored as 1.
                	int unread = (int) (maxGid - chatGroupBean.getLasgid());
                	if(unread < 0){
                		unread = 1;
                	}
                	MessageStore.getInstance().updateGroupNum(bean.getQid(), userId, unread, 2);
                }
 
                if (saved > 0) {
                	ChatNotifier.getChatGroupCount(bean.getQid());
                }
                pendingChats.remove(qid);
                ChatNotifier.sendChatUpdate(qid);
                publishProgress(new Integer[]{2});
            } else if (bean.getGid() <= tobe.getGid()) {
                pendingChats.remove(qid);
            } else {
            	Logger.debug("Qmsg", "get break beans qid:"+qid);
				try{
					// If another fetch holds this message id, the server request is skipped, but
					// the group is still dequeued and an update is sent. The finally block removes
					// the id in both cases.
					if(!ChatNotifier.pendingQids.contains(tobe.getMsgid())){
						if(tobe.getMsgid() != 0){
							ChatNotifier.pendingQids.add(tobe.getMsgid());
						}
		                ChatListAndQun chatListAndQun = ChatListTask.fetchChatList(qid, tobe.getMsgid(), 2, 20);
		                ChatListTask.saveChatList(qid, chatListAndQun);
		            }
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					ChatNotifier.pendingQids.remove(tobe.getMsgid());
				}
				ChatNotifier.sendChatUpdate(qid);
                pendingChats.remove(qid);
                publishProgress(new Integer[]{2});
            }
        }
    }
    
    /**
     * Returns the saveChatGroup result when the admin group has no local entry. In that case it
     * creates one with group type 2, topped 2, idinTabel -2 and no unread. It returns the
     * setQunTop result when the entry exists but is not topped, and 0 otherwise.
     */
    private long ensureGroup() {
        ChatGroupEntity cge = MessageStore.getInstance().getQunGroup(SolraLixTigerApp.getInstance().adminInfo.qid, this.userId);
        if (cge == null) {
            cge = new ChatGroupEntity();
            cge.idinTabel = -2;
            cge.qid = SolraLixTigerApp.getInstance().adminInfo.qid;
            cge.myid = this.userId;
            cge.groupType = 2;
            cge.uid = 0;
            cge.date = 0;
            cge.topped = 2;
            cge.noRead = 0;
            return MessageStore.getInstance().saveChatGroup(cge);
        }
        if (cge.qid == SolraLixTigerApp.getInstance().adminInfo.qid && cge.topped != 2) {
            return MessageStore.getInstance().setQunTop(SolraLixTigerApp.getInstance().adminInfo.qid, this.userId);
        }
        return 0;
    }
}
