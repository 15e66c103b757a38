/*
 * Static helpers shared by the group-chat tasks. They hold the processing list that stops
 * duplicate message loads, and send local broadcasts that tell the UI to refresh chats,
 * notifications, user info or group info. They start GetQunInfoTask, GetMembersTask and
 * GetUserInfoTask on the pool through AsyncTaskExecutor. They also recompute a group's unread
 * count from its highest stored message id.
 */
package com.solralix.tiger.chatroom.task;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.callback.imple.TaskCallListener;
import com.solralix.tiger.chatroom.entity.ChatBean;
import com.solralix.tiger.chatroom.entity.ChatGroupBean;
import com.solralix.tiger.chatroom.entity.ChatNotificationBean;
import com.solralix.tiger.chatroom.entity.ChatUserBean;
import com.solralix.tiger.db.MsgDBOperrator;
import com.solralix.tiger.entity.ChatGroupEntity;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.tasks.GetUserInfoTask;
import com.solralix.tiger.utils.Logger;
import com.obvinor.remote.entity.AdminInfo;

import java.util.ArrayList;
import java.util.List;

public class QunManager {
	
	public static final String TAG = QunManager.class.getSimpleName();
	
	public static final int GETQUNINFO_TYPE_HUID = 1;
	public static final int GETQUNINFO_TYPE_QID = 2;
	
	/**
	 * Message ids that a GetQunMsgTask is loading; it adds an id before loading and removes it
	 * when finished or cancelled.
	 */
	public static final ArrayList<Long> processing = new ArrayList<Long>();
	
	/**
	 * 更新列表数据
	 * @param qid
	 */
	public static long updateChatGroup(long qid){
		long update = 0;
        ChatBean chatBean = MsgDBOperrator.getDBOInstance().getLastChatByQid(qid);
        if(chatBean != null){
        	ChatGroupEntity chatGroupEntity = chatBean.getChatGroupEntity();
            update = MsgDBOperrator.getDBOInstance().updateChatMsgGroup(chatGroupEntity);
            
        }
        return update;
	}
	/**
     * 刷新列表
     */
    public static void refreshChatUIsendReciver(long qid){
    	Intent intent = new Intent("com.solralix.tiger.recives.updateChatAction");
        intent.putExtra("qid", qid);
        LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).sendBroadcast(intent);
    }
    
    /**
     * Sends the chat bean itself in the broadcast, so receivers can show it without reading the
     * database.
     */
    public static void pushQumMsgRecieved(ChatBean chatBean){
    	Intent intent = new Intent("com.obvinor.tiger.recieve.pushQun");
    	intent.putExtra("chat", chatBean);
    	LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).sendBroadcast(intent);
    }
    /**
     * 刷新通知列表
     */
    public static void sendQunNotifReciver(){
    	Intent intent = new Intent("com.solralix.tiger.recives.updateQunNotifAction");
        LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).sendBroadcast(intent);
    }
    /**
     * 通知刷新用户信息
     */
    private static void sendUpdateUserInfoReciver(ArrayList<ChatUserBean> result){
    	Intent intent = new Intent("com.solralix.tiger.recives.updateUserInfoAction");
    	intent.putParcelableArrayListExtra("users", result);
    	LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).sendBroadcast(intent);
    }
    
    /**
     * 群信息变更
     */
    public static void qunInfoChangeReciver(long qid){
    	Intent intent = new Intent("com.solralix.tiger.recives.updateQunInfoAction");
        intent.putExtra("qid", qid);
        LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).sendBroadcast(intent);
    }
    
    /**
     * 获取群信息
     * @param listener
     */
    public static void getQunInfo(int type,long id,TaskCallListener<ChatGroupBean> listener){
    	// The task is run on the pool, so it does not wait behind other AsyncTasks; the listener
    	// gets the loaded group bean.
    	GetQunInfoTask qunInfoTask = new GetQunInfoTask(type, id, listener);
    	AsyncTaskExecutor.executeOnPool(qunInfoTask, new Void[0]);
    }

    public static void getMembers(long qid,String uids,TaskCallListener<List<ChatUserBean>> listener) {
    	GetMembersTask membersTask = new GetMembersTask(qid, uids, listener);
    	AsyncTaskExecutor.executeOnPool(membersTask, new Void[0]);
    }
    
    /**
     * 获取用户信息
     * @param qid
     * @param uids
     */
    public static void getChatUsersInfo(long qid,String uids){
    	// Like getMembers, but the result is broadcast as a user-info update rather than given to
    	// a caller.
    	GetMembersTask membersTask = new GetMembersTask(qid, uids, new TaskCallListener<List<ChatUserBean>>() {
			
			@Override
			public void tStart() {
			}
			
			@Override
			public void tProgressUpdate(List<ChatUserBean>... values) {
			}
			
			@Override
			public void tFinish(List<ChatUserBean> result) {
				if (result != null && result.size() > 0) {
					// The result is copied into an ArrayList because putParcelableArrayListExtra
					// accepts only ArrayList. Empty or null results send nothing.
					ArrayList<ChatUserBean> list = new ArrayList<ChatUserBean>();
					list.addAll(result);
					sendUpdateUserInfoReciver(list);
				}
			}
			
			@Override
			public void tCancel() {
			}
		});
    	AsyncTaskExecutor.executeOnPool(membersTask, new Void[0]);
    }
    
    /**
     * 获取用户信息
     * @param chatNotificationBean
     */
    public static void getUserInfo(final ChatNotificationBean chatNotificationBean){
    	// Loads the notification's target user and puts that user's nickname in front of the
    	// notification text. Only then is the notification saved and the notification list
    	// refreshed. If the lookup returns null, the notification is never stored.
    	GetUserInfoTask getUserInfoTask = new GetUserInfoTask(chatNotificationBean.getToUserId(), new TaskCallListener<AdminInfo>() {
			
			@Override
			public void tStart() {
			}
			
			@Override
			public void tProgressUpdate(AdminInfo... values) {
			}
			
			@Override
			public void tFinish(AdminInfo result) {
				if (result != null) {
					String content = result.nickname+chatNotificationBean.getContent();
					chatNotificationBean.setContent(content);
					MsgDBOperrator.getDBOInstance().saveChatNotif(chatNotificationBean);
					sendQunNotifReciver();
				}
			}
			
			@Override
			public void tCancel() {
			}
		});
    	AsyncTaskExecutor.executeOnPool(getUserInfoTask, new String[0]);
    }
    
    /**
     * 未读消息
     * @param qid
     * @param lastgid
     */
    public static int updateQunUnreadNum(long qid,long lastgid){
    	// The timings serve only the two debug log lines; the count does not depend on them.
    	long t = System.currentTimeMillis();
        long maxgid = MsgDBOperrator.getDBOInstance().getMaxGid(qid);
        long delta = System.currentTimeMillis() - t;        
        Logger.debug("Qmsg","get max :"+delta);
        // Unread is the gap between the highest stored id and the last read id. For example, max
        // 120 and last 100 give 20. A negative gap such as 90 minus 100 is set to 1.
        int num = (int) (maxgid - lastgid);
        if (num < 0) {
			num = 1;
		}
        MsgDBOperrator.getDBOInstance().updateGroupNum(qid, SolraLixTigerApp.getInstance().getMuid(), num, 2);
        
        delta = System.currentTimeMillis() - t;
        Logger.debug("Qmsg", "update total cost :"+delta);
        return num;
    }
    
}
