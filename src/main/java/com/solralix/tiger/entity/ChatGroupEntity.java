/*
 * Conversation entry for a chat list, built by fromGrpCursor from one cursor row. Group chats
 * (groupType CHAT_TYPE_QUN) share a static map keyed by qid: addCache stores an entity, and
 * getFromCacheByQid merges a freshly read row into the cached one, reloading the last message from
 * MessageStore when its id changed. Entities of any other type are never cached and get null from
 * the lookup. Entries stay until clearCache empties the map.
 */
package com.solralix.tiger.entity;

import android.database.Cursor;
import android.text.TextUtils;

import com.solralix.tiger.chatroom.entity.ChatBean;
import com.solralix.tiger.chatroom.entity.ChatGroupBean;
import com.solralix.tiger.chatroom.entity.ChatMsg;
import com.solralix.tiger.chatroom.entity.ChatUserBean;
import com.solralix.tiger.database.MessageStore;
import com.solralix.tiger.utils.AppUtils;

import java.io.Serializable;
import java.util.HashMap;

public class ChatGroupEntity implements Serializable{
	
	public static final int CHAT_TYPE_PRI = 0;//一对一
	public static final int CHAT_TYPE_QUN = 2;//群聊天
	public static final int CHAT_TYPE_QUNNOTIF = 3;//群通知
	public static final int CHAT_TYPE_CONCHCHAT = 4;
	public static final int CHAT_TYPE_SECRETCHAT = 5;
	public static final int CHAT_TYPE_SYSTEMCHAT = 6;//系统通知
	public static final int CHAT_TYPE_COMMENTCHAT = 7;//评论
	public static final int CHAT_TYPE_CREATE_QUN = 8;//创建群
	public static final int CHAT_TYPE_HELLO = 9;//打招呼
	public static final int CHAT_TYPE_GIFT = 10;
	public static final int CHAT_TYPE_GAME = 11;// 游戏邀请
	
	public static final int CHAT_TYPE_COMMENTLIKE=-99;//评论点赞
	private static final long serialVersionUID = 1L;
	/**
	 * Id of the last message, from the lmsg column; getFromCacheByQid compares it to decide
	 * whether to reload the message text.
	 */
	public int idinTabel;
	//未读消息数量
	public int noRead;
	//时间
	public long date;
	public int id;
	public String mesgrp;
	public long qid;
	public int groupType;
	public int topped;
	//头像
	public String headface;
	//昵称
	public String nick;
	//角标类型
	public int vipType;
	//最后一条聊天的内容
	public String content;
	public int type;
	public String urlContent;
	//uid
	public long uid;
	public int isRead;
	public long touid;
	public long myid;
	public String lableIcon;
	public ChatGroupBean chatGroupBean;
	public int status;
	public String prefix;
	
	/**
	 * Only CHAT_TYPE_QUN entities go in, keyed by qid, so a later add for the same qid replaces
	 * the earlier entry.
	 */
	public static HashMap<Long,ChatGroupEntity> cache = new HashMap<Long,ChatGroupEntity>();
	
	/**
	 * Returns the cached instance updated in place, not the argument; null when the argument isn't
	 * a group chat or its qid isn't cached.
	 */
	public static ChatGroupEntity getFromCacheByQid(ChatGroupEntity cgentity){
		ChatGroupEntity entity = null;
		if(cgentity.groupType == CHAT_TYPE_QUN){
			
			entity = cache.get(cgentity.qid);
			
			if(entity != null){
				// Only a changed last-message id triggers the MessageStore read.
				if(entity.idinTabel != cgentity.idinTabel){
					ChatMsg msg = MessageStore.getInstance().getChatMsgById(cgentity.idinTabel);
					
					if(msg != null){
						ChatBean cb = msg.getChatBean();
						ChatUserBean cub = msg.getUserBean();
						
						// With no message or no chat bean, the cached nick, uid, content, date and
						// type stay as they were.
						if(cb != null){
							entity.nick = cub.getNick();
							entity.uid = cub.getUid();
							entity.content = cb.getContent();
							entity.date = cb.getTime();
							entity.type = cb.getType();
						}
					}
				}
				// Copied even when the message id is unchanged, so e.g. an unread count going from
				// 3 to 0 still reaches the cached entry.
				entity.topped = cgentity.topped;
				entity.noRead = cgentity.noRead;
				entity.idinTabel = cgentity.idinTabel;
				entity.status = cgentity.status;
			}
		}
		
		return entity;
	}
	
	public static void addCache(ChatGroupEntity entity){
		if(entity.groupType == CHAT_TYPE_QUN){
			cache.put(entity.qid, entity);
		}
	}
	
	public static void clearCache(){
		cache.clear();
	}
	
	/**
	 * The cursor must already sit on a row; columns map to fields, e.g. num to noRead and lmsg to
	 * idinTabel.
	 */
	public static ChatGroupEntity fromGrpCursor(Cursor cGrp){
		ChatGroupEntity entity = new ChatGroupEntity();
		
		entity.topped = cGrp.getInt(cGrp.getColumnIndex("top"));
		entity.uid = cGrp.getLong(cGrp.getColumnIndex("suid"));
		entity.mesgrp = cGrp.getString(cGrp.getColumnIndex("grp"));
		entity.noRead = cGrp.getInt(cGrp.getColumnIndex("num"));
		entity.idinTabel = cGrp.getInt(cGrp.getColumnIndex("lmsg"));
		entity.date=cGrp.getLong(cGrp.getColumnIndex("ltm"));
		entity.groupType = cGrp.getInt(cGrp.getColumnIndex("type"));
		// Needs mesgrp and uid already set, which is why it follows those two reads.
		entity.touid = entity.getTouidByMesgrp(entity.mesgrp, entity.uid);
		entity.qid = cGrp.getLong(cGrp.getColumnIndex("qid"));
		entity.id = cGrp.getInt(cGrp.getColumnIndex("_id"));
		entity.status = cGrp.getInt(cGrp.getColumnIndex("res_int2"));
		entity.prefix = cGrp.getString(cGrp.getColumnIndex("res4"));
		
		return entity;
	}
	
	/**
	 * Reads mesgrp as two comma-separated ids and returns the one that isn't myId: "100,200" with
	 * myId 100 gives 200, with myId 200 gives 100, with any other myId gives 100.
	 */
	private long getTouidByMesgrp(String mesgrp,long myId){
		long touid = 0;
		if(TextUtils.isEmpty(mesgrp)){
			return touid;
		}else if(mesgrp.indexOf(",")!= -1){
			long a = 0;
			long b = 0;
			String[] tmp = mesgrp.split(",");
			// Three or more parts, such as "1,2,3", or "100," whose empty tail split drops, give
			// 0; a null, empty or comma-free mesgrp gives 0 too.
			if(tmp != null&& tmp.length==2){
				// A part AppUtils.isNumeric rejects stays 0, so "x,200" with myId 0 returns 200.
				if(AppUtils.isNumeric(tmp[0])){
					a = Long.parseLong(tmp[0]);
				}
				if(AppUtils.isNumeric(tmp[1])){
					b = Long.parseLong(tmp[1]);
				}
				if(a == myId){
					touid = b;
				}else{
					touid = a;
				}
			}
		}

		return touid;
	}
}
