/*
 * Handles one push payload on a background thread, dispatching on its "f" type field. Group
 * notices, group chat messages, group info refreshes, welcome messages, game chats and counters
 * each have a handler. A handler stores data through MsgDBOperrator, informs QunManager and may
 * raise a notification through PushNotification, while several other types are passed to
 * PushDialogueTask. The optional listener hears parseStart before the work and parseFinish after
 * completion or cancellation. The Integer result is 1 when a group chat or welcome message was
 * handled, otherwise 0.
 */
package com.obvinor.beibei.push;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.chatroom.BaseMessageActivity;
import com.solralix.tiger.chatroom.entity.ChatBean;
import com.solralix.tiger.chatroom.entity.ChatGroupBean;
import com.solralix.tiger.chatroom.entity.ChatNotificationBean;
import com.solralix.tiger.chatroom.entity.PushQunNotifEntity;
import com.solralix.tiger.chatroom.task.QunManager;
import com.solralix.tiger.db.MsgDBOperrator;
import com.solralix.tiger.entity.ChatGroupEntity;
import com.solralix.tiger.entity.NewMMeet;
import com.solralix.tiger.wodi.entity.WodiChat;

import org.json.JSONException;
import org.json.JSONObject;

public class PushChatParserTask extends AsyncTask<Void, Void, Integer> {
    private String jsonStr;
    public interface PushChatListener{
    	public void parseStart();
    	public void parseFinish();
    }
    
    private PushChatListener pushListener;
    private Context context;
    
    public PushChatParserTask(Context context,String jsonStr,PushChatListener listener){
        this.jsonStr=jsonStr;
        this.context=context;
        this.pushListener=listener;
    }
    /**
     * 解析群通知推送，弹出通知并更新群通知
     */
    private void parsePushQunNotifi(PushParams params) {
	PushQunNotifEntity pushQunNotifEntity = PushQunNotifEntity
		.getPushQunNotifEntity(jsonStr);

	// A payload that does not map to an entity shows no notification.
	if (pushQunNotifEntity == null)
	    return;
	params.setContent(pushQunNotifEntity.getContent());
	params.setQid(pushQunNotifEntity.getQid());
	params.setBundle(pushQunNotifEntity.getBundle());

	// After the notification, the notice is stored. The newest stored notice for the current user
	// is then read back, so the group updated is that notice's group, and a refresh broadcast
	// follows.
	PushNotification.getInstance(context).createNotification(params);
	if (pushQunNotifEntity != null) {
	    ChatNotificationBean chatNotificationBean = pushQunNotifEntity
		    .getChatNotificationBean();
	    MsgDBOperrator.getDBOInstance()
		    .saveChatNotif(chatNotificationBean);
	    /**
	     * 获取最新的群通知并更新对应的群
	     */
	    ChatNotificationBean toBean = MsgDBOperrator.getDBOInstance()
		    .getNewChatNotif(
			    SolraLixTigerApp.getInstance().getMuid());
	    if (toBean != null) {
		ChatGroupEntity toGroup = toBean.getChatGroupEntity();
		if (toGroup != null) {
		    MsgDBOperrator.getDBOInstance().updateChatMsgGroup(
			    toGroup);
		    QunManager.sendQunNotifReciver();
		}
	    }
	}
    }

    /**
     * 解析群聊消息推送
     */
    private int parsePushQunMsg(PushParams params) {
	// tag becomes 1 whenever the payload parses to a ChatBean, whichever branch follows.
	int tag = 0;
	ChatBean chatBean = ChatBean.getChatBean(jsonStr);
	if (chatBean != null) {
	    // Only messages with getAll() equal to 1 are saved locally; the others still drive the UI
	    // updates below.
	    if (chatBean.getAll() == 1)
		MsgDBOperrator.getDBOInstance().saveChatMsgToDB(chatBean);
	    /**
	     * 通知更新对应消息
	     */
	    QunManager.updateChatGroup(chatBean.getQid());
	    tag = 1;
	    /**
	     * 查询对应的群
	     */
	    ChatGroupBean bean = MsgDBOperrator.getDBOInstance()
		    .getChatGroupBeanByQid(
			    chatBean.getQid(),
			    SolraLixTigerApp.getInstance().getMuid());

	    // With no local group row for this qid, no notification is shown. The message goes to the
	    // open chat when BaseMessageActivity.pushQid matches, or to a refresh broadcast otherwise.
	    if (bean == null) {
		if (BaseMessageActivity.pushQid == chatBean.getQid()) {
		    QunManager.pushQumMsgRecieved(chatBean);

		} else {
		    QunManager.refreshChatUIsendReciver(chatBean.getQid());

		}
	    } else {
		/**
		 * 聊天消息提醒
		 */
		params.setBundle(chatBean.getBundle());
		params.setContent(chatBean.getContent());
		params.setQid(bean.getQid());
		params.setContentType(chatBean.getType());
		PushNotification.getInstance(context).createNotification(
			params);

		if (bean != null) {
		    // The unread count is raised only when this group's chat is not the one currently
		    // open.
		    if (BaseMessageActivity.pushQid != chatBean.getQid()) {
			QunManager.updateQunUnreadNum(chatBean.getQid(),
				bean.getLasgid());
		    }
		}
		if (BaseMessageActivity.pushQid == chatBean.getQid()) {
		    QunManager.pushQumMsgRecieved(chatBean);
		} else {
		    QunManager.refreshChatUIsendReciver(chatBean.getQid());

		}
		tag = 1;
	    }

	}

	return tag;
    }

    /**
     * 更新群信息
     */
    private void updateMsg(PushParams params) {
	ChatBean chatBean = ChatBean.getChatBean(jsonStr);
	if (chatBean != null) {
	    // Only the qid is taken from the payload; the group details are fetched again through
	    // QunManager.
	    QunManager.getQunInfo(2, chatBean.getQid(), null);
	}

    }

    /**
     * 解析群内欢迎语等群通知
     */
    private int parseWelcome(int tag,PushParams params) {
	// Stores the welcome text as a chat message, notifies, and updates the group. It then does the
	// same notice bookkeeping as parsePushQunNotifi and finally requests user info for the notice.
	// Called with tag 0, it returns 1 when the payload parses and 0 otherwise.
	PushQunNotifEntity pushQunNotifEntity = PushQunNotifEntity
		.getPushQunNotifEntity(jsonStr);
	if (pushQunNotifEntity != null) {
	    // 通知栏显示 ，群内欢迎语入库
	    ChatBean chatBean = pushQunNotifEntity.getWelChatMsgBean();
	    MsgDBOperrator.getDBOInstance().saveChatMsgToDB(chatBean);
	    params.setContent(chatBean.getContent());
	    params.setQid(chatBean.getQid());
	    params.setBundle(pushQunNotifEntity.getBundle());
	    PushNotification.getInstance(context).createNotification(
		    params);
	    // 更新群
	    QunManager.updateChatGroup(chatBean.getQid());
	    tag++;

	    // 关于群消息，群欢迎语
	    ChatNotificationBean chatNotificationBean = pushQunNotifEntity
		    .getChatNotificationBean();
	    MsgDBOperrator.getDBOInstance()
		    .saveChatNotif(chatNotificationBean);
	    /**
	     * 获取最新的群通知并更新对应的群
	     */
	    ChatNotificationBean toBean = MsgDBOperrator.getDBOInstance()
		    .getNewChatNotif(
			    SolraLixTigerApp.getInstance().getMuid());
	    if (toBean != null) {
		ChatGroupEntity toGroup = toBean.getChatGroupEntity();
		if (toGroup != null) {
		    MsgDBOperrator.getDBOInstance().updateChatMsgGroup(
			    toGroup);
		    QunManager.sendQunNotifReciver();
		}
	    }
	    QunManager.getUserInfo(chatNotificationBean);

	}
	
	return tag;
    }
    
    @Override
    protected Integer doInBackground(Void... unused) {
	int tag = 0;
        if(!TextUtils.isEmpty(jsonStr)){
            JSONObject json=getJsonObject(jsonStr);
            if(json!=null){
                PushParams params=new PushParams();
                // Every type starts with bundle 1; the handlers overwrite it with the payload's
                // value where they have one.
                params.setBundle(1);
                // "f" 为推送类型
                int f = json.optInt("f");
                // optInt yields 0 for a missing key, so a payload without "f" matches no branch
                // and nothing happens.
                int mt = json.optInt("mt");
                params.setFrom(f);
                params.setMt(mt);

                if (f == 101) {
                    parsePushQunNotifi(params);
                } else if (f == 1) {
                    tag = parsePushQunMsg(params);
                } else if (f == 100) {
                    updateMsg(params);

                } else if (f == 200) {
                    // Types 200, 500, 700 and 800 hand the raw JSON to PushDialogueTask; type 300
                    // passes an empty string instead.
                    new PushDialogueTask(context, params).execute(jsonStr);
                } else if (f == 500) {
                    new PushDialogueTask(context, params).execute(jsonStr);
                } else if (f == 300) {
                    new PushDialogueTask(context, params).execute("");
                } else if (f == 102) {
                    tag = parseWelcome(tag,params);
                } else if (f == 700) {
                    new PushDialogueTask(context, params).execute(jsonStr);
                } else if (f == 400) {
                    parseWodi(jsonStr);
                } else if (f == 600) {
                    parseBeiwo(jsonStr,params);

                    // For types 600 and 900, the payload's "num" overwrites the stored count in
                    // NewMMeet, and the indicator broadcast lets the main screen redraw its badge.
                    int bwCmt = json.optInt("num");
                    NewMMeet.updateMeetBwnum(bwCmt);
                    LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance())
                    .sendBroadcast(new Intent("com.solralix.tiger.action.main.indicator"));

                } else if (f == 800) {
                    new PushDialogueTask(context, params).execute(jsonStr);

                } else if (f == 900) {
                    // This notification carries only the type, mt and bundle, with no content
                    // text.
                    PushNotification.getInstance(context).createNotification(
                            params);
                    int bknum = json.optInt("num");

                    NewMMeet.updateMeetBknum(bknum);
                    LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance())
                    .sendBroadcast(new Intent("com.solralix.tiger.action.main.indicator"));

                } else if (f == 1000) {
                    // optString returns an empty string when "alert" is absent, so the
                    // notification then has empty content.
                    params.setContent(json.optString("alert"));
                    PushNotification.getInstance(context).createNotification(
                            params);

                }
            }

        }
        
        return tag;

    }
    private void parseWodi(String jsonStr) {
	
	// Gson maps the payload onto WodiChat, which is cached by message id and broadcast locally as
	// an extra. The notification uses a fresh PushParams, so the type and mt set by doInBackground
	// are not carried over.
	WodiChat chat=new Gson().fromJson(jsonStr, WodiChat.class);
	WodiChat.updateChat(chat.getMsgId(), chat);
	
	Intent intent=new Intent("com.solralix.tiger.wodi.push");
	intent.putExtra("push", chat);
	LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).sendBroadcast(intent);
	
	PushParams params=new PushParams();
	params.setContent(chat.getContent());
	params.setBundle(1);
	PushNotification.getInstance(context).createNotification(params);
	
    }
    private void parseBeiwo(String jsonStr,PushParams params) {
	
		// Unlike parseWodi, this reuses the caller's params, so the notification keeps the type
		// and mt.
		WodiChat chat=new Gson().fromJson(jsonStr, WodiChat.class);
		params.setContent(chat.getContent());
		params.setBundle(1);
		PushNotification.getInstance(context).createNotification(params);
	
    }

    /**
     * True only for scope 4, type 1 and an app id above zero; a null bean gives false.
     */
    private boolean isGift(ChatBean chatBean) {
	if(chatBean==null)return false;
	if (chatBean.getScope() == 4 && chatBean.getType() == 1
		&& chatBean.getAppId() > 0)
	    return true;
	else
	    return false;
    }
    /**
     * Returns null for malformed JSON, which doInBackground treats as nothing to process.
     */
    private JSONObject getJsonObject(String json) {
	try {
	    return new JSONObject(json);
	} catch (JSONException e) {
	    e.printStackTrace();
	}
	return null;
    }
    /**
     * AsyncTask calls either this method or onCancelled, so a started task reports parseFinish
     * once.
     */
    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if(pushListener!=null){
        	pushListener.parseFinish();
        }
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(pushListener!=null){
        	pushListener.parseStart();
        }
    }
    @Override
    protected void onCancelled() {
        super.onCancelled();
        if(pushListener!=null){
        	pushListener.parseFinish();
        }
    }
    
}
