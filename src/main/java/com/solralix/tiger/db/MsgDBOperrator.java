/*
 * Stores and reads the app's chat data through one shared MsgDatabase handle. Private messages go
 * in MsgT and conversation-list rows in chatgrp. Friend profiles go in FrdT, system notices in
 * sysmsg with per-sender summaries in sysgrp, and group-chat messages in chat_msg with their
 * members in chat_user. Group settings go in qun and group notices in qunnotif. Callers reach the
 * code through getDBOInstance, which builds the instance and opens the database on first use. Many
 * writes query for an existing row first and then update it or insert a new one, and many queries
 * are scoped to the current user id read from SolraLixTigerApp at call time.
 */
package com.solralix.tiger.db;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.callback.imple.TaskCallListener;
import com.solralix.tiger.chatroom.entity.ChatBean;
import com.solralix.tiger.chatroom.entity.ChatGroupBean;
import com.solralix.tiger.chatroom.entity.ChatMsg;
import com.solralix.tiger.chatroom.entity.ChatNotificationBean;
import com.solralix.tiger.chatroom.entity.ChatUserBean;
import com.solralix.tiger.chatroom.entity.GetMsgAction;
import com.solralix.tiger.chatroom.entity.PriChatGap;
import com.solralix.tiger.chatroom.entity.QunChatGap;
import com.solralix.tiger.chatroom.task.GetQunMsgTask;
import com.solralix.tiger.chatroom.task.QunManager;
import com.solralix.tiger.database.MsgDatabase;
import com.solralix.tiger.entity.ChatGroupEntity;
import com.solralix.tiger.entity.Dialogue;
import com.solralix.tiger.entity.Gift;
import com.solralix.tiger.entity.Inform;
import com.solralix.tiger.entity.MArrayList;
import com.solralix.tiger.entity.PluginInfo;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.utils.AsyncUtils;
import com.solralix.tiger.utils.Logger;
import com.obvinor.remote.entity.User;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Has a private constructor, so the only way to obtain it is getDBOInstance; the static instance
 * field is assigned from inside the constructor.
 */
public class MsgDBOperrator {
	
	/**
	 * Every public method reads and writes through this handle; openDatabase sets it once, from
	 * the constructor.
	 */
	private MsgDatabase mDb;
	
	/**
	 * Assigned by the constructor itself, so getDBOInstance only needs to construct and then read
	 * this field.
	 */
	private static MsgDBOperrator instance;
	
	/**
	 * The database is opened before the instance is published, so anything reading instance
	 * afterwards sees mDb already set, or null if opening failed.
	 */
	private MsgDBOperrator(){
		openDatabase();
		instance=this;
	}
	
	/**
	 * The first call constructs the object; later calls return the same instance without opening
	 * the database again.
	 */
	public static MsgDBOperrator getDBOInstance(){
		if(instance==null){
			new MsgDBOperrator();
		}
		return instance;
	}
	
	/**
	 * A failure while creating MsgDatabase is swallowed and leaves mDb null.
	 */
	private void openDatabase() {
        try {
            mDb = new MsgDatabase();
        } catch (Exception mE) {
        }
    }
	
	/**
	 * Inserts a private message unless an equal row already exists, and returns 0 when it skips.
	 * For sendStatus 4 the duplicate test uses the server msgid; otherwise it uses the local row
	 * id in idinTabel. For example, a message with sendStatus 4 and msgid 123 that is already
	 * stored returns 0 and writes nothing. Any exception is swallowed and also yields 0.
	 */
	public int addNewMsg(Dialogue msg) {
		int ret = 0;
		Cursor cursor = null;
		try {
			String selection = null;
			String[] selectionArgs = null;
			if(msg.sendStatus != 4) {
				selection = "_id=?";
				selectionArgs = new String[]{msg.getIdinTabel()+""};
			}else {
				selection = "msgid=?";
				selectionArgs = new String[]{msg.msgid+""};
			}	
			
			// A row found by this lookup means the message is already stored, so the method
			// returns before the insert.
			cursor = mDb.query("MsgT", MsgDBConfig.MSG_PROJECTION, selection, selectionArgs, null);	
			if(cursor != null && cursor.moveToFirst()) {
				return ret;
			}
			// Passed to addDIialogue2Db, which runs it with the message's group to find the latest
			// stored time in that conversation.
			String sql = "select max(tm) from MsgT where grp=?";
			// The long row id from the insert is narrowed to int and written back into msg, so
			// later calls such as updateMsgSendStatus can address the row by _id.
			ret = (int) mDb.insert("MsgT", addDIialogue2Db(sql,msg));
			msg.setIdinTabel(ret);
		} catch (Exception e) {
		}finally{
			AsyncUtils.closeCursor(cursor);
		}
		return ret;
	}
	
	/**
	 * Builds the same row as addNewMsg but skips the duplicate lookup, so repeated calls insert
	 * repeated rows; the new row id is returned but not stored on msg.
	 */
	public int addLocalMsg(Dialogue msg) {
		String sql = "select max(tm) from MsgT where grp=?";
		int ret = (int) mDb.insert("MsgT", addDIialogue2Db(sql,msg));
		return ret;
	}
	
	/**
	 * Builds the MsgT column values for msg and may change the caller's object. When msg.date is
	 * more than 300000 after the latest tm stored for its group, msg.status is set to 1 before
	 * being written. For example, a last time of 1000000 and a message date of 1400000 differ by
	 * 400000, so status becomes 1; a difference of 300000 leaves status as it was.
	 */
	private ContentValues addDIialogue2Db(String sql,Dialogue msg) {
		Cursor c = mDb.rawQuery(sql, new String[]{msg.mesgrp});
		if(c != null && c.moveToFirst()) {
			long lasttime = c.getLong(0);
			if(msg.date - lasttime >  300000L) {
				msg.status = 1;
			} 
		} 
		// The cursor is closed here, outside any try block, so an exception thrown while reading
		// it skips this close.
		AsyncUtils.closeCursor(c);
		
		ContentValues values = new ContentValues();
		// The server id and time are written twice, into primsgid/msgid and into primsgtime/tm;
		// updateMsgSendStatus rewrites both pairs together.
		values.put("primsgid", msg.msgid);
		values.put("primsgtime", msg.date);
		values.put("suid", msg.uid);
		values.put("grp", msg.mesgrp);
		values.put("content", msg.content);
		values.put("urlcontent", msg.getUrl());
		values.put("msgid", msg.msgid);
		values.put("tp", msg.type);
		values.put("tm", msg.date);
		values.put("stat", msg.status);
		// New rows start with read set to 1; readMsgGrp later clears it to 0 for the whole
		// conversation.
		values.put("read", 1);
		values.put("send", msg.sendStatus);
		values.put("res_int1", msg.duration);
		values.put("res_int2", msg.click);
		values.put("res4", msg.getDescribe());
		
		// res5 keeps, as text, whatever PriChatGap.updatePriGapTime returns for this group and
		// date.
		values.put("res5", String.valueOf(PriChatGap.updatePriGapTime(msg.mesgrp, msg.date)));
		
		// Gifts are flattened only for type 51. Each gift is written as id,name,count and gifts
		// are separated by semicolons, with the trailing separator cut off. For example, gifts (7,
		// rose, 3) and (9, cake, 1) become "7,rose,3;9,cake,1", while an empty list stores an
		// empty string.
		if(msg.type == 51 && msg.gifts != null) {
			String giftstr = "";
			for(Gift gift : msg.gifts) {
				giftstr += gift.id +",";
				giftstr += gift.name +",";
				giftstr += gift.count +";";
			}
			if(giftstr.length() > 0) {
				giftstr = giftstr.substring(0,giftstr.length()-1);
			}
			
			values.put("gft", giftstr);
		}
		
		return values;
	}
	
	/**
	 * Updates the row addressed by the local id and returns the number of rows changed. Send
	 * status, describe text and flag are always written; res_int3 receives the flag, which
	 * getContentByLocalID later reads back as the entity status.
	 */
	public int updateMsgSendStatus(Dialogue msg) {
		String where = "_id=?";
		String[] selectionArgs = {msg.getIdinTabel()+""};
		ContentValues values = new ContentValues();
		values.put("send", msg.sendStatus);
		values.put("res4", msg.getDescribe());
		values.put("res_int3", msg.flag);
		// Once the send status is 4, the server-assigned msgid and date replace the local values
		// in both column pairs, so later lookups by msgid, such as the duplicate check in
		// addNewMsg, find this row.
		if(msg.sendStatus == 4) {
			values.put("msgid", msg.msgid);
			values.put("tm", msg.date);
			values.put("primsgid", msg.msgid);
			values.put("primsgtime", msg.date);
		}
		int row = mDb.update("MsgT", values, where, selectionArgs);
		return row;
	}
	
	/**
	 * Copies content, type, time and the res_int3 flag from the MsgT row whose _id equals
	 * d.idinTabel into d. When no row matches, d keeps its earlier values, and getMsgGrps then
	 * checks for a null content.
	 */
	private synchronized void getContentByLocalID(ChatGroupEntity d) {
		String[] selectionArgs = {d.idinTabel + ""};
		Cursor cursor = mDb.queryWithSort("MsgT",MsgDBConfig.MSG_PROJECTION, "_id=?", selectionArgs, null,null);
		if(cursor != null) {
			try {
				if(cursor.moveToFirst()) {
					d.content = cursor.getString(cursor.getColumnIndex("content"));
					d.type = cursor.getInt(cursor.getColumnIndex("tp"));
					d.date = cursor.getLong(cursor.getColumnIndex("tm"));
					d.status = cursor.getInt(cursor.getColumnIndex("res_int3"));
				}
			}finally{
				AsyncUtils.closeCursor(cursor);
			}
		}
		AsyncUtils.closeCursor(cursor);
	}
	
	/**
	 * Returns the messages of one conversation whose tm is greater than lastid; the argument is
	 * compared with the time column. The query sorts newest first and getDialogs reverses the
	 * order, so the list comes back oldest first.
	 */
	public MArrayList<Dialogue> getOnesNewMsg(User talkto,String msggrp,long lastid) {
		String[] selectionArgs = {msggrp,lastid+""};		
		Cursor cursor = mDb.query("MsgT", MsgDBConfig.MSG_PROJECTION, "grp=? and tm>?", selectionArgs,"tm desc,msgid desc");	
		return getDialogs(cursor,talkto);
	}

	/**
	 * Fetches one page counted from the newest message. For example, start 0 and size 20 gives the
	 * 20 most recent messages and start 20 the next older 20. The page is then returned oldest
	 * first.
	 */
	public MArrayList<Dialogue> getMsgsWithOne(User talkto,String msggrp,int start,int size) {	
		String[] selectionArgs = {msggrp};
		Cursor cursor = mDb.queryWithSort("MsgT", MsgDBConfig.MSG_PROJECTION, "grp=?", selectionArgs,"tm desc ,msgid desc",start+","+size);
		return getDialogs(cursor,talkto);
	}

	/**
	 * Walks the cursor from its last row to its first. This turns the callers' descending sort
	 * into ascending order for display, and the cursor is closed afterwards. A null or empty
	 * cursor gives an empty list.
	 */
	private MArrayList<Dialogue> getDialogs(Cursor cursor,User talkto) {
		MArrayList<Dialogue> dialogs = new MArrayList<Dialogue>();
		if(cursor != null) {
			if(cursor.moveToLast()) {
				do {
					Dialogue dialog = Dialogue.fromMsgCursor(cursor,talkto);
					dialogs.add(dialog);
				}while (cursor.moveToPrevious());
			} 
			AsyncUtils.closeCursor(cursor);
		}
		return dialogs;
	}
	
	/**
	 * Marks a private conversation as read. The unread count and top flag of its chatgrp row with
	 * type 0 are reset to 0, and read is cleared on its messages. A null group does nothing.
	 */
	public void readMsgGrp(String msggrp) {
		if(msggrp != null) {
			ContentValues values = new ContentValues();
			String[] msggrpSelectionArgs = {msggrp, "0"};
			values.put("num", 0);
			values.put("top", 0);
			mDb.update("chatgrp", values, "grp=? AND type=?", msggrpSelectionArgs);
			
			ContentValues values1 = new ContentValues();
			values1.put("read", 0);
			// The read!=0 condition limits the update to rows that still need changing.
			mDb.update("MsgT", values1, "grp=? and read!=?", new String[]{msggrp, "0"});
		}
	}

	/**
	 * Sums the unread counters of the current user's conversation rows. Any exception, or a
	 * missing first row, gives 0.
	 */
	public int getUnReadNum() {
		Cursor cursor = null;
		int ret = 0;
		try {
			String sql = "select sum(num) from chatgrp where muid=?";
			long muid = SolraLixTigerApp.getInstance().getMuid();
			String[] msggrpSelectionArgs = new String[]{String.valueOf(muid)};
			
			cursor = mDb.rawQuery(sql, msggrpSelectionArgs);
			if (cursor != null && cursor.moveToFirst()) {
				ret = cursor.getInt(0);
			}
		} catch (Exception e) {
		}finally{
			AsyncUtils.closeCursor(cursor);
		}
		
		return ret;
	}
	
	/**
	 * Same as getUnReadNum, but sums the nnum counters of the current user's sysgrp summary rows.
	 */
	public int getNoReadCount2() {
		int ret = 0;
		String sql = "select sum(nnum) from sysgrp where uid=?";
		long muid = SolraLixTigerApp.getInstance().getMuid();
		String[] msggrpSelectionArgs = new String[]{String.valueOf(muid)};
		Cursor cursor = mDb.rawQuery(sql, msggrpSelectionArgs);
		if (cursor != null && cursor.moveToFirst()) {
			ret = cursor.getInt(0);
		}
		AsyncUtils.closeCursor(cursor);
		return ret;
	}
	
	/**
	 * Deletes a single conversation-list row by its local id and returns the number of rows
	 * removed.
	 */
	public int deleteChat_Grp(int id) {
		int ret = 0;
		String[] strings = new String[]{String.valueOf(id)};
		ret = mDb.deleteSilently("chatgrp", "_id=?", strings);
		return ret;
	}
	
	/**
	 * Only rows with type 2 and the given qid are removed, so private rows whose qid happens to
	 * match are kept.
	 */
	public int deleteChat_GrpbyQid(long qid){
		int ret = 0;
		String[] strings = new String[]{String.valueOf(qid), String.valueOf(2)};
		ret = mDb.deleteSilently("chatgrp", "qid=? AND type=?", strings);
		return ret;
	}

	/**
	 * Removes the current user's whole conversation list; message rows in MsgT and chat_msg are
	 * left in place.
	 */
	public int deleteWholeChatGrp(){
	    long muid = SolraLixTigerApp.getInstance().getMuid();
	    String where ="muid=?";
	    String[] args={String.valueOf(muid)};
	    return mDb.deleteSilently("chatgrp", where, args);
	}
	
	/**
	 * Builds one page of the conversation list. The total is set to the user's full row count,
	 * then rows are read in the order top desc, ltm desc. Each row is enriched by its type: 2 from
	 * qun and chat_msg, 3 from qunnotif, 0 from FrdT and MsgT. Rows of any other type are listed
	 * as read.
	 */
	public MArrayList<ChatGroupEntity> getMsgGrps(int start,int size) {
		MArrayList<ChatGroupEntity> aLists = new MArrayList<ChatGroupEntity>();
		
		long muid = SolraLixTigerApp.getInstance().getMuid();
		String[] selectionArgs = {muid+""};
		Cursor cursor = null;
		try {
			cursor = mDb.rawQuery("select count(0) from chatgrp where muid=?", selectionArgs);
			if(cursor != null && cursor.moveToFirst()){
				aLists.setTotal(cursor.getInt(0));
			}
		} catch (Exception e) {
		}finally{
			AsyncUtils.closeCursor(cursor);
		}
		
		
		Cursor c = mDb.queryWithSort("chatgrp", MsgDBConfig.CHATMSGGRP_PROJECTION, "muid=?", selectionArgs, "top desc,ltm desc",start+","+size);
		if(c != null) {
			while (c.moveToNext()) {
				ChatGroupEntity dialog = ChatGroupEntity.fromGrpCursor(c);
				if(dialog != null) {
					// When the cache returns an entity, that cached object is listed as it is, and
					// the enrichment and addCache steps below are skipped for it.
					ChatGroupEntity cacheDialog = ChatGroupEntity.getFromCacheByQid(dialog);
					if(cacheDialog != null){
						aLists.add(cacheDialog);
						continue;
					}
					if(dialog.groupType == 2){ 
						ChatGroupBean qbean = getChatGroupBeanByQid(dialog.qid,muid);
						if(qbean != null){
							// A zero huid or top in the stored group info, or no stored group at
							// all, makes QunManager request the group info again, while the stored
							// copy, if any, is still used for this page.
							if(qbean.getHuid()==0 || qbean.getTop()==0){
								QunManager.getQunInfo(2, dialog.qid, null);
							}
							// When the admin info's qid equals this group's qid, huid is replaced
							// with the current user's id in the bean attached to the row.
							if(SolraLixTigerApp.getInstance().adminInfo.qid==qbean.getQid()){
								qbean.setHuid(muid);
							}
							dialog.chatGroupBean = qbean;
						}else{//本地未有此群组则重新获取
							QunManager.getQunInfo(2, dialog.qid, null);
						}
						
						// For group rows, idinTabel holds the _id of the group's latest chat_msg
						// row, and that row supplies the sender, text, time, type and flag shown
						// in the list.
						ChatMsg cMsg=findChatByMsgid(dialog.idinTabel);
						if(cMsg!=null){
							ChatBean cBean=cMsg.getChatBean();
							ChatUserBean uBean=cMsg.getUserBean();
							if(cBean!=null){
								dialog.nick=uBean.getNick();
								dialog.uid=uBean.getUid();
								dialog.content=cBean.getContent();
								dialog.date=cBean.getTime();
								dialog.type=cBean.getType();
								dialog.status=cBean.getFlag();
								
							}
						}
					
						
					} else if(dialog.groupType == 3){
						// For notice rows, idinTabel is the _id of a qunnotif row. The nick and
						// head face are fixed values rather than data from that row.
						ChatNotificationBean chatNotificationBean=getChatNotificationBeanById(dialog.idinTabel);
						if(chatNotificationBean!=null){
							dialog.content=chatNotificationBean.getContent();
							dialog.date=chatNotificationBean.getDate();
							dialog.nick="后宫通知";
							dialog.headface="drawable://2130837627";
						}
					}else if(dialog.groupType == 0){
						// The other party's profile is used: when the row's uid is the current
						// user, the lookup uses touid instead.
						User u = getFriend(dialog.uid == muid ? dialog.touid :dialog.uid);
						if(u != null) {
							dialog.nick = u.nickname;
							dialog.headface = u.getFace();
							dialog.lableIcon = u.titles;
							dialog.vipType=u.getVipType();
						} 
						getContentByLocalID(dialog);
						// The placeholder text is used when getContentByLocalID found no message
						// row for idinTabel.
						if(dialog.content==null)
							dialog.content="信息已被删";
					}
			 
				}
				// Rows that came from the cache never reach this point; every other row is cached
				// and listed, including rows whose fromGrpCursor result was null.
				ChatGroupEntity.addCache(dialog);
				aLists.add(dialog);
			} 
		}
		AsyncUtils.closeCursor(c);
		
		return aLists;
	}
	
	/**
	 * Looks up chat_msg by the server msgid, even though the parameter is named _id. Returns null
	 * when no row matches.
	 */
	public ChatBean getChatMsgById(int _id){
		String selection="msgid=?";
		String[] selectionArgs={String.valueOf(_id)};
		Cursor cursor=mDb.query("chat_msg", MsgDBConfig.CHETMSG_PROJECTION, selection, selectionArgs, null);
		// ChatBean.initIndex is given the cursor before fillCursor reads from it, and it runs even
		// when the cursor is null.
		ChatBean.initIndex(cursor);
		ChatBean chatBean=null;
		if(cursor!=null){
			if(cursor.moveToFirst()){
				chatBean=new ChatBean();
				chatBean.fillCursor(cursor);
			}
		}
		return chatBean;
	}
	/**
	 * Looks up chat_msg by its local _id, not by msgid. The returned ChatMsg carries only the
	 * ChatBean, and null is returned when no row matches or an exception is thrown.
	 */
	public ChatMsg findChatByMsgid(int _id){
		String selection="_id=?";
		String[] selectionArgs={String.valueOf(_id)};
		ChatMsg chatMsg =null;
		Cursor cursor =null;
		try {
			cursor=mDb.query("chat_msg", MsgDBConfig.CHETMSG_PROJECTION, selection, selectionArgs, null);
			ChatBean.initIndex(cursor);
			if(cursor!=null){
				if(cursor.moveToFirst()){
					chatMsg = new ChatMsg();
					ChatBean chatBean=new ChatBean();
					chatBean.fillCursor(cursor);
					chatMsg.setChatBean(chatBean);
					
					// The cached member is checked only for a head face. A non-zero uid without
					// one makes QunManager fetch that member in this group.
					ChatUserBean uBean=ChatUserBean.getUser(chatBean.getUid(),chatBean.getQid());
					if((chatBean.getUid() != 0)&&TextUtils.isEmpty(uBean.getHeadFace())){
						QunManager.getChatUsersInfo(chatBean.getQid(), String.valueOf(chatBean.getUid()));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
		 	AsyncUtils.closeCursor(cursor);
		}
		
		return chatMsg;
	}
	
	/**
	 * Empties MsgT and chatgrp for every user id stored in them, not only the current one.
	 */
	public void clearAllMsg() {
		mDb.deleteSilently("MsgT", null, null);
		mDb.deleteSilently("chatgrp", null, null);
	}
	
	/**
	 * Inserts or updates the FrdT row for u.uid based on isHaveUserInfo. Both branches write the
	 * same profile columns, and appending "" turns each value into text before it is stored.
	 */
	public void addFriend(User u) {
		if(!isHaveUserInfo(u.uid)) {
			ContentValues values = new ContentValues();
			values.put("uid", u.uid);
			values.put("nick", u.nickname +"");
			values.put("head", u.getFace()+"");
			values.put("gen", u.gender);
			values.put("labl", u.titles+"");
			values.put("res_int1", u.getVipType());
			mDb.insert("FrdT", values);
		} else {
			String where = "uid=?";
			String[] selectionArgs = {u.uid +""};
			ContentValues values = new ContentValues();
			values.put("nick", u.nickname +"");
			values.put("head", u.getFace()+"");
			values.put("gen", u.gender);
			values.put("labl", u.titles+"");
			values.put("res_int1", u.getVipType());
			mDb.update("FrdT", values, where, selectionArgs);
		}
	}
	
	/**
	 * True when at least one FrdT row carries the uid.
	 */
	private boolean isHaveUserInfo(long uid) {
		boolean ishave = false;
		String where = "uid=?";
		String[] selectionArgs = {uid+""};
		Cursor c = mDb.query("FrdT", MsgDBConfig.FRIEND_PROJECTION, where, selectionArgs, null);
		if(c != null) {
			ishave = c.moveToFirst();
		}
		AsyncUtils.closeCursor(c);
		return ishave;
	}
	 
	/**
	 * Reads one FrdT row back into a new User. Returns null when no row matches or any exception
	 * is thrown.
	 */
	public User getFriend(long uid) {
		String[] selectionArgs = {uid +""};
		Cursor c = null;
		User user = null;
		try {
			c = mDb.query("FrdT", MsgDBConfig.FRIEND_PROJECTION, "uid=?", selectionArgs, null);
			if(c != null && c.moveToFirst()) {
				user = new User();
				user.uid = c.getLong(c.getColumnIndex("uid"));
				user.nickname = c.getString(c.getColumnIndex("nick"));
				user.setFace(c.getString(c.getColumnIndex("head")));
				user.gender = c.getInt(c.getColumnIndex("gen"));
				user.titles = c.getString(c.getColumnIndex("labl"));
				user.setVipType(c.getInt(c.getColumnIndex("res_int1")));
			}
		} catch (Exception e) {
		}finally{
			AsyncUtils.closeCursor(c);
		}
		
		return user;
	}
	
	/**
	 * Removes MsgT rows by server msgid and returns the count; rows still without a server id keep
	 * their local msgid.
	 */
	public int  deleteMsg(long msgid) {
		String[] selectionArgs = {msgid+""};
		int delete=mDb.deleteSilently("MsgT", "msgid=?", selectionArgs);
		return delete;
	}
	
	/**
	 * Removes every message of one conversation but leaves its chatgrp row alone.
	 */
	public int deleteMsgByGroup(String msggrp) {
		String[] whereArgs={msggrp};
		String where="grp=?";
		int delete=mDb.deleteSilently("MsgT", where, whereArgs);
		return delete;
	}
	
	/**
	 * Stores a system notice for the current user unless one with the same sender, type and date
	 * already exists. In that case, and for a null inform, it returns 0. Otherwise it returns the
	 * new row id. New rows are stored as unread, with isread 0.
	 */
	public long insertNotificationMsg(Inform inform){
		long rowID=0;
		long muid = SolraLixTigerApp.getInstance().getMuid();
		if(inform != null) {
			
			String where = "uid=? AND exhuid=? AND ntype=? AND ndate=?";
			String[] selectionArgs = {muid + "", inform.extid + "", inform.type + "", inform.date + ""};
			
			Cursor cursor = mDb.query("sysmsg", new String[]{"_id"}, where, selectionArgs, null); 
			if(cursor != null) {
				if(cursor.moveToFirst()) {//相同数据
					cursor.close();
					return 0;
				}
				if (cursor != null) {
					cursor.close();
				}
			}
			
			ContentValues values = new ContentValues();
			values.put("name", inform.name);
			values.put("ntype", inform.type);
			values.put("ncon", inform.content);
			values.put("ndate", inform.date);
			values.put("headface", inform.headface);
			values.put("exhuid", inform.extid);
			values.put("exnick", inform.extNick);
			values.put("uid", muid);
			values.put("touid", inform.touid);
			values.put("isread", 0);
			rowID=mDb.insert("sysmsg", values);
			
		}
		return rowID;
		
	}
	/**
	 * Deletes the current user's earlier notices from this sender of this type, whatever their
	 * date, before inserting the new one. After the call, the new row is the only one for that
	 * sender and type.
	 */
	public long insertNotificationMsgClearBefore(Inform inform){
		long rowID=0;
		long muid = SolraLixTigerApp.getInstance().getMuid();
		if(inform != null) {
			String where = "uid=? AND exhuid=? AND ntype=?";
			String[] selectionArgs = {muid + "","" + inform.extid, inform.type + ""};
			mDb.deleteLogged("sysmsg",where,selectionArgs);
			
			ContentValues values = new ContentValues();
			values.put("name", inform.name);
			values.put("ntype", inform.type);
			values.put("ncon", inform.content);
			values.put("ndate", inform.date);
			values.put("headface", inform.headface);
			values.put("exhuid", inform.extid);
			values.put("exnick", inform.extNick);
			values.put("uid", muid);
			values.put("touid", inform.touid);
			values.put("isread", 0);
			rowID=mDb.insert("sysmsg", values);
			
		}
		return rowID;
	}
	
	/**
	 * Joins the given types into an SQL IN list. For example, types 1 and 3 with user 42 give the
	 * condition uid=42 AND ntype IN(1,3). Matching sysgrp summary rows are deleted and the count
	 * is returned.
	 */
	public int deleteNotifGrop(int... ntype) {
		long muid=SolraLixTigerApp.getInstance().getMuid();
		
		StringBuilder dbuilder=new StringBuilder();
		dbuilder.append("(");
		for (int i = 0; i < ntype.length; i++) {
			dbuilder.append(ntype[i]);
			if(i < ntype.length -1){
				dbuilder.append(",");
			}
		}
		dbuilder.append(")");
		
		String args="uid="+String.valueOf(muid)+" AND ntype IN"+dbuilder.toString();
		
		int delete=mDb.deleteSilently("sysgrp", args, null);
		return delete;
	}
	
	/**
	 * Removes only the summary row for one sender and type, using bound arguments instead of a
	 * built string.
	 */
	public int deleteNotifGrop(int ntype, long extid){
		long muid=SolraLixTigerApp.getInstance().getMuid();
		
		String args="uid=? AND ntype=? AND exhuid=?";
		String[] argsz={String.valueOf(muid),String.valueOf(ntype),String.valueOf(extid)};
		int delete=mDb.deleteSilently("sysgrp", args, argsz);
		return delete;
	}
	
	/**
	 * Reads the current user's summary rows for the given types, newest date first, with the same
	 * IN-list construction as deleteNotifGrop. The sender nick in exnick is placed in inform.name.
	 */
	public MArrayList<Inform> readNotifGrop(int... ntype) {
		long muid=SolraLixTigerApp.getInstance().getMuid();
		StringBuilder dbuilder=new StringBuilder();
		dbuilder.append("(");
		for (int i = 0; i < ntype.length; i++) {
			dbuilder.append(ntype[i]);
			if(i < ntype.length -1){
				dbuilder.append(",");
			}
		}
		dbuilder.append(")");
		
		MArrayList<Inform> informs = new MArrayList<Inform>();
		String args = "uid=" + String.valueOf(muid) + " AND ntype IN"
				+ dbuilder.toString();
		Cursor c = mDb
				.queryWithSort("sysgrp", new String[] { "ntype", "ncon", "ndate",
				"nnum", "headface", "exhuid", "exnick","touid" }, args, null,
				"ndate desc", null);
		if(c != null) {
			while (c.moveToNext()) {
				Inform inform = new Inform();
				inform.type = c.getInt(c.getColumnIndex("ntype"));
				inform.content = c.getString(c.getColumnIndex("ncon"));
				inform.date = c.getLong(c.getColumnIndex("ndate"));
				inform.num = c.getInt(c.getColumnIndex("nnum"));
				inform.headface = c.getString(c.getColumnIndex("headface"));
				inform.extid = c.getLong(c.getColumnIndex("exhuid"));
				inform.name = c.getString(c.getColumnIndex("exnick"));
				inform.touid = c.getLong(c.getColumnIndex("touid"));
				informs.add(inform);
			}
		}
		AsyncUtils.closeCursor(c);
		return informs;
	}

	/**
	 * Rebuilds sysgrp from sysmsg. For each sender group returned by getSysGroupTabs, the unread
	 * notices are counted and the summary row is written with that count.
	 */
	public void updateSysGroup() {
		MArrayList<Inform> informs = getSysGroupTabs();
		for (Inform tabs : informs) {
			int count = getNewNumByUid(tabs.extid);
			updateSysGroup(tabs, count);
		}
	}

	/**
	 * Upserts the summary row for one sender, matching on exhuid and the current user. It returns
	 * the number of rows updated when one exists, or the new row id otherwise, and 0 for a null
	 * tabs.
	 */
	private long updateSysGroup(Inform tabs, int count) {
		long muid = SolraLixTigerApp.getInstance().getMuid();
		long rowID = 0;
		if (tabs != null) {
			String where = "exhuid=? AND uid=?";
			String[] selectionArgs = {"" + tabs.extid,
					String.valueOf(muid), };

			ContentValues values = new ContentValues();
			values.put("uid", muid);
			values.put("touid", tabs.touid);
			values.put("ntype", tabs.type);
			values.put("ncon", tabs.content);
			values.put("ndate", tabs.date);
			values.put("nnum", count);
			values.put("headface", tabs.headface);
			values.put("exhuid", tabs.extid);
			values.put("exnick",tabs.name);
			Cursor c = mDb.query("sysgrp",
					new String[] { "_id" }, where, selectionArgs, null);
			// The row is updated through the _id just read instead of the original condition,
			// which limits the update to the first matching row.
			if (c != null  && c.moveToFirst()) {
				int rid = c.getInt(c.getColumnIndex("_id"));
				rowID = mDb.update("sysgrp", values, "_id=? AND uid=?",
						new String[] { "" + rid,
						String.valueOf(muid) });
			} else {
				rowID=mDb.insert("sysgrp", values);
			}
			AsyncUtils.closeCursor(c);
		}
		return rowID;
	}

	/**
	 * Counts the current user's unread sysmsg rows from one sender. Both ids are longs
	 * concatenated into the SQL text, and the count is read through the num alias.
	 */
	private int getNewNumByUid(long extid) {
		
		long muid = SolraLixTigerApp.getInstance().getMuid();
		String sql= "SELECT COUNT(_id) AS num" +
				"  FROM sysmsg"+" WHERE uid="+muid
				+" AND isread=0"+" AND exhuid=" + extid;
		Cursor c = mDb.rawQuery(sql, null);
		int count = 0;
		if(c != null && c.moveToFirst()) {
			count = c.getInt(c.getColumnIndex("num"));
		} 
		AsyncUtils.closeCursor(c);
		return count;
	}
	
	/**
	 * Returns one entry per sender for the current user. MAX(ndate) is given the alias ndate, so
	 * the ORDER BY and the date field both use each sender's newest notice time, and the most
	 * recent sender comes first.
	 */
	private MArrayList<Inform> getSysGroupTabs() {
		long muid = SolraLixTigerApp.getInstance().getMuid();
		MArrayList<Inform> informs = new MArrayList<Inform>();
		String sql = "SELECT _id, uid, name," +
				"  ntype, ncon, MAX(ndate) AS ndate, headface, exhuid, isread, exnick,touid" +
				"  FROM sysmsg" +
				" WHERE uid="+muid+
				" GROUP BY exhuid" +
				" ORDER BY ndate desc";
		Cursor c = mDb.rawQuery(sql, null);
		if(c != null) {
			while (c.moveToNext()) {
				Inform inform = new Inform();
				inform.name = c.getString(c.getColumnIndex("name"));
				inform.type = c.getInt(c.getColumnIndex("ntype"));
				inform.content = c.getString(c.getColumnIndex("ncon"));
				inform.date = c.getLong(c.getColumnIndex("ndate"));
				inform.headface = c.getString(c.getColumnIndex("headface"));
				inform.extid = c.getLong(c.getColumnIndex("exhuid"));
				inform.extNick=c.getString(c.getColumnIndex("exnick"));
				inform.touid=c.getLong(c.getColumnIndex("touid"));
				informs.add(inform);
			}
		}
		AsyncUtils.closeCursor(c);
		return informs;
	}
	
	/**
	 * Marks every notice from one sender as read, but only after a lookup finds at least one. It
	 * returns the rows updated, or 0 when there were none.
	 */
	public long changeRead(long uid) {
		long rowID = 0;
		long muid = SolraLixTigerApp.getInstance().getMuid();
		
		Cursor query=mDb.query("sysmsg", new String[]{"_id"}, "uid=? AND exhuid=?", new String[]{String.valueOf(muid),uid+""}, null);
		if(query!=null && query.moveToFirst()){
			ContentValues values = new ContentValues();
			values.put("isread", 1);
			rowID = mDb.update("sysmsg", values, "uid=? AND exhuid=?", new String[]{String.valueOf(muid), uid+""});
		}
		AsyncUtils.closeCursor(query);
		return rowID;
	}

	/**
	 * Zeroes the unread counter of one sender's summary row without touching the sysmsg rows,
	 * which keep their isread values.
	 */
	public long updateSysGroupByUid(long uid) {
		long muid = SolraLixTigerApp.getInstance().getMuid();
		ContentValues values = new ContentValues();
		values.put("nnum", 0);
		return mDb.update("sysgrp", values, "uid=? AND exhuid=?", new String[]{String.valueOf(muid), uid+""});
	}

	/**
	 * Deletes the current user's notices from one sender; the matching sysgrp summary row is left
	 * in place.
	 */
	public int deleteSysMsg(long uid) {
		int rowID = 0;
		long muid = SolraLixTigerApp.getInstance().getMuid();
		String where = "uid=? AND exhuid=?";
		String[] selectionArgs = {muid + "", uid + ""};
		rowID = mDb.deleteSilently("sysmsg", where, selectionArgs);
		return rowID;
	}

	/**
	 * Returns one page of a sender's notices, newest first, for example start 0 and size 20 for
	 * the first 20. inform.name is assigned twice, so it ends up holding exnick.
	 */
	public MArrayList<Inform> getSysMsg(long uid, int start, int size) {
		long muid = SolraLixTigerApp.getInstance().getMuid();
		Cursor query=mDb.queryWithSort("sysmsg", new String[]{"ntype","ncon","name","ndate","headface","exhuid","exnick","isread","touid"}
		, "uid=? AND exhuid=?", new String[]{String.valueOf(muid), uid+""}, "ndate desc ", start+","+size);
		MArrayList<Inform> informs=new MArrayList<Inform>();
		if(query!=null){
			while(query.moveToNext()){
				Inform inform=new Inform();
				inform.type=query.getInt(query.getColumnIndex("ntype"));
				inform.content=query.getString(query.getColumnIndex("ncon"));
				inform.name=query.getString(query.getColumnIndex("name"));
				inform.date=query.getLong(query.getColumnIndex("ndate"));
				inform.headface=query.getString(query.getColumnIndex("headface"));
				inform.extid=query.getLong(query.getColumnIndex("exhuid"));
				inform.name=query.getString(query.getColumnIndex("exnick"));
				inform.touid=query.getLong(query.getColumnIndex("touid"));
				informs.add(inform);
			}
		}
		AsyncUtils.closeCursor(query);
		return informs;
	}
	
	/**
	 * Empties sysmsg and sysgrp for every user.
	 */
	public void clearSysMsg(){
		mDb.deleteSilently("sysmsg", null, null);
		mDb.deleteSilently("sysgrp", null, null);
	}
	
	/**
	 * Sends site 1 beans to the local-save path and all others to the server path. The long
	 * result, either a row id or an update count, is narrowed to int. A null bean, or a save that
	 * writes nothing, returns -1.
	 */
	public int saveChatMsgToDB(ChatBean chatBean){
		long rowId = -1;
		if(chatBean == null) {
			return (int) rowId;
		}
		if(chatBean.getSite() == 1) {
			rowId = saveLocalChatToBD(chatBean);
		} else {
			rowId = saveWebChatToBD(chatBean);
		} 
		return (int) rowId;
	}
	
	/**
	 * Inserts a locally created message only if no chat_msg row already has its idinTabel as _id;
	 * otherwise it returns -1 without writing.
	 */
	private long saveLocalChatToBD(ChatBean chatBean){
		long rowId = -1;
		Cursor c = null;
		try {
			c = mDb.queryWithSort("chat_msg", new String[] {"_id"}, 
					"_id=?", new String[]{chatBean.getIdinTabel()+""}, null, null);
			if(c == null || !c.moveToFirst()) {
				rowId = insertChat(chatBean);
			}
		} catch (Exception e) {
		}finally{
			AsyncUtils.closeCursor(c);
		}
		
		return rowId;
	}
	
	/**
	 * Saves a message received from the server, matched on msgid. An existing row is rewritten
	 * only while its full column is 0; a full row is left as it is and -1 is returned. Exceptions
	 * are printed and also give -1.
	 */
	private long saveWebChatToBD(ChatBean chatBean) {
		long rowId = -1;
		
		String where = null;
		String[] whereArgs = null;
		
		Cursor c = null;
		// Messages whose msgid and gid are both -1000 share that msgid, so the match also requires
		// muid to be the current user or 0. This keeps one user's such rows from matching
		// another's.
		if(chatBean.getMsgid() == -1000L && chatBean.getGid() == -1000L){
			where = "msgid=? AND muid in(?,?)";
			whereArgs    = new String[]{chatBean.getMsgid()+"", SolraLixTigerApp.getInstance().getMuid()+"", "0"};
		}else{
			where = "msgid=?";
			whereArgs    = new String[]{chatBean.getMsgid()+""};
		}
		
		try {
			c = mDb.queryWithSort("chat_msg", 
					new String[] {"_id","full"}, where, whereArgs, null, null);
			if(c != null && c.moveToFirst()) {
				int all = c.getInt(c.getColumnIndex("full"));
				if(all == 0) {
					int id = c.getInt(c.getColumnIndex("_id"));
					rowId = updateChat(chatBean, id);
				}
			} else {
				rowId = insertChat(chatBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
		 	AsyncUtils.closeCursor(c);
		}
		
		return rowId;
	}
	
	/**
	 * The describe text, click count and gap time are added only on insert, so updateChat never
	 * overwrites them; res_int2 receives the value QunChatGap.updateGapTime returns for this group
	 * and time.
	 */
	private long insertChat(ChatBean chatBean) {
		ContentValues values = getChatContentValues(chatBean);
		values.put("res5", chatBean.getDescribe());
		values.put("res_int1", chatBean.getClick());
		values.put("res_int2", QunChatGap.updateGapTime(chatBean.getQid(), chatBean.getTime()));
		return mDb.insert("chat_msg", values);
	}
	
	/**
	 * Returns the number of rows updated for the given _id.
	 */
	private long updateChat(ChatBean chatBean, int id) {
		ContentValues values = getChatContentValues(chatBean);
		return mDb.update("chat_msg", values, "_id=?", new String[]{String.valueOf(id)});
	}

	/**
	 * Column values shared by insertChat and updateChat. The bean's getAll value goes into full,
	 * which saveWebChatToBD and checkComplete later test.
	 */
	private ContentValues getChatContentValues(ChatBean chatBean) {
		ContentValues values = new ContentValues();
		values.put("msgid", chatBean.getMsgid());
		values.put("uid", chatBean.getUid());
		values.put("gid", chatBean.getGid());
		values.put("qid", chatBean.getQid());
		values.put("date", chatBean.getTime());
		values.put("con", chatBean.getContent());
		values.put("url", chatBean.getUrl());
		values.put("full", chatBean.getAll());
		values.put("scope", chatBean.getScope());
		
		values.put("type", chatBean.getType());
		values.put("site", chatBean.getSite());
		values.put("status", chatBean.getStatus());
		values.put("flag", chatBean.getFlag());
		values.put("gameid", chatBean.getAppId());
		values.put("localid", chatBean.getLocalId());
		values.put("res4", chatBean.getTl());
		
		// Rows with the -1000 msgid and gid pair are tagged with the current user id and all other
		// rows with 0. Readers filter with muid in(current user, 0), so both kinds are shown to
		// the current user.
		if(chatBean.getMsgid() == -1000L && chatBean.getGid() == -1000L){
			values.put("muid", SolraLixTigerApp.getInstance().getMuid());
		}else{
			values.put("muid", 0);
		}
		return values;
	}
	
	
	/**
	 * Replaces the content of type 300 and 301 messages tied to the given app id with fixed text
	 * and an empty url. Setting full to 1 stops saveWebChatToBD from rewriting these rows later.
	 * Returns the number of rows changed.
	 */
	public int updateTopicChat(long appid) {
		ContentValues values = new ContentValues();
		values.put("con", "此贴已删除");
		values.put("url", "");
		values.put("full", 1);
		values.put("res4", "此贴已删除");
		
		String where = "gameid=? and type in(?,?)";
		String[] whereArgs = {String.valueOf(appid), String.valueOf(301), String.valueOf(300)};
		return mDb.update("chat_msg", values, where, whereArgs);
	}
	
	/**
	 * Updates only a member's nick, in both the ChatUserBean map entry and chat_user. When no row
	 * exists, the bean is put in the map and a row with only uid, nick and qid is inserted.
	 * Returns the update count or the new row id.
	 */
	public long saveChatUserNameToDB(ChatUserBean userBean) {
		long row = 0;
		String where = "uid=? AND qid=?";
		String[] whereArgs = {(""+userBean.getUid()), String.valueOf(userBean.getQid())};
		Cursor c = mDb.queryWithSort("chat_user", new String[] {"uid","nick","sha1"}, where, whereArgs, null, null);
		if(c != null && c.moveToFirst()) {
			ChatUserBean mapBean = ChatUserBean.getUser(userBean.getUid(), userBean.getQid());
			mapBean.setNick(userBean.getNick());
			
			ContentValues values = new ContentValues();
			values.put("nick", userBean.getNick());
			row = mDb.update("chat_user", values, where, whereArgs);
		}else {
			ChatUserBean.setBean2Map(userBean);
			ContentValues values = new ContentValues();
			values.put("uid", userBean.getUid());
			values.put("nick", userBean.getNick());
			values.put("qid", userBean.getQid());
			row = mDb.insert("chat_user", values);
		}
		AsyncUtils.closeCursor(c);
		return row;
	}
	
	/**
	 * Puts the bean in the shared map before touching the database, then inserts or updates the
	 * full member row keyed on uid and qid. labl is written as an empty string in both branches.
	 */
	public long saveChatUser(ChatUserBean userBean) {
		ChatUserBean.setBean2Map(userBean);
		long row = 0;
		String where = "uid=? AND qid=?";
		String[] whereArgs = {(""+userBean.getUid()), String.valueOf(userBean.getQid())};
		Cursor c = mDb.queryWithSort("chat_user", new String[] {"uid","nick","sha1"}, where, whereArgs, null, null);
		if(c != null && c.moveToFirst()) {
			ContentValues values = new ContentValues();
			values.put("nick", userBean.getNick());
			values.put("head", userBean.getHeadFace());
			values.put("gen", userBean.getGender());
			values.put("prove", userBean.getIsprove());
			values.put("labl", "");
			values.put("sign", userBean.getSign());
			values.put("role", userBean.getRole());
			values.put("qinmi", userBean.getIntimacy());
			values.put("sha1", userBean.getSha1());
			values.put("vp", userBean.getViptype());
			values.put("ext_str", userBean.getStype());
			row = mDb.update("chat_user", values, where, whereArgs);
		}else {
			ContentValues values = new ContentValues();
			values.put("uid", userBean.getUid());
			values.put("prove", userBean.getIsprove());
			values.put("nick", userBean.getNick());
			values.put("head", userBean.getHeadFace());
			values.put("gen", userBean.getGender());
			values.put("labl", "");
			values.put("qid", userBean.getQid());
			
			values.put("sign", userBean.getSign());
			values.put("role", userBean.getRole());
			values.put("qinmi", userBean.getIntimacy());
			values.put("sha1", userBean.getSha1());
			values.put("vp", userBean.getViptype());
			values.put("ext_str", userBean.getStype());
			row = mDb.insert("chat_user", values);
		}
		AsyncUtils.closeCursor(c);
		return row;
	}
	
	/**
	 * Reads the row whose msgid equals action.startid. When no row matches, null is returned.
	 */
	public ChatMsg getOneChatMsg(GetMsgAction action){
		ChatMsg chatMsg=null;
		
		String where = "msgid=? ";		
		String[] parms = {String.valueOf(action.startid)};
		Cursor cursor = mDb.query("chat_msg",
				MsgDBConfig.CHETMSG_PROJECTION, where, parms, null);
		if(cursor != null && cursor.moveToFirst()){
			ChatBean.initIndex(cursor);
			// uids is passed as null, so members missing a head face are not gathered for fetching
			// here.
			chatMsg=packChatMsgWithChatCursor(cursor,action.qid,null);
		}
		AsyncUtils.closeCursor(cursor);
		return chatMsg;
	}
	
//	每次取最新的20条数据。
	public GetMsgAction getNewChatMsgsByGid(GetMsgAction action){
		
		// Collects group messages from this user's view, with muid equal to the current user or 0,
		// whose gid is above action.startgid. Results go into action.chatMsgs in ascending gid
		// order, and action is returned after being changed.
		MArrayList<ChatMsg> chatMsgs=new MArrayList<ChatMsg>();
		long qid=action.qid;
		String where = "qid=? AND muid in(?,?) AND gid>?";		
		String[] parms = {String.valueOf(qid),SolraLixTigerApp.getInstance().getMuid()+"" ,"0",String.valueOf(action.startgid)};
		// Sorting by gid descending with a limit of 20 keeps the highest 20 gids above startgid,
		// not the 20 just after it. For example, startgid 100 with stored gids up to 150 yields
		// 131 to 150.
		Cursor cursor = mDb.queryWithSort("chat_msg",
				MsgDBConfig.CHETMSG_PROJECTION, where, parms, "gid desc,_id desc","0,20");
		if(cursor != null){
			// Reading starts at the last row, which has the lowest gid, and this row becomes the
			// first continuity anchor. It is not passed to checkComplete.
			if(cursor.moveToLast()){
				
				HashSet<Long> uids=new HashSet<Long>();
				ChatBean.initIndex(cursor);
				ChatMsg chatMsg = packChatMsgWithChatCursor(cursor,qid,uids);
				chatMsgs.add(0, chatMsg);
				
				long startid=chatMsg.getChatBean().getGid();
				long startmsgid=chatMsg.getChatBean().getMsgid();
				while (cursor.moveToPrevious()) {
					chatMsg = packChatMsgWithChatCursor(cursor,qid,uids);
					chatMsgs.add(chatMsg);
					// Once a gap has been found, or when checking is turned off, the remaining
					// rows are only collected.
					if(action.breakfind||!action.check){
						continue;
					}
					// A gid at most 1 above the anchor continues the run: the anchor moves forward
					// and the message is checked for completeness. A larger jump sets breakfind,
					// which ends tracking for this call and for any later call that reuses this
					// action.
					if(chatMsg.getChatBean().getGid()-startid<=1){
						startmsgid=chatMsg.getChatBean().getMsgid();
						startid=chatMsg.getChatBean().getGid();
						checkComplete(chatMsg.getChatBean());
					}else{
						action.breakfind=true;
					}
				}
				
				// Only an unbroken, checked run moves the start markers. For example, gids 131,
				// 132 and 133 leave startgid at 133 and startid at that row's msgid.
				if(!action.breakfind&&action.check){
					action.startid=startmsgid;
					action.startgid=startid;
				}
				getMembers(uids, qid);
			 
			}
			
		}
		AsyncUtils.closeCursor(cursor);
		action.chatMsgs=chatMsgs;
		return action;
	}
	
	/**
	 * Same as getNewChatMsgsByGid but for gids below action.startgid. The highest 20 below it are
	 * read in descending order and each is inserted at index 0, so the list ends up ascending.
	 */
	public GetMsgAction getOldChatMsgsByGid(GetMsgAction action){
		
		MArrayList<ChatMsg> chatMsgs=new MArrayList<ChatMsg>();
		long qid=action.qid;
		String where = "qid=? AND muid in(?,?) AND gid<?";		
		String[] parms = {String.valueOf(qid),SolraLixTigerApp.getInstance().getMuid()+"" ,"0",String.valueOf(action.startgid)};
		Cursor cursor = mDb.queryWithSort("chat_msg",
				MsgDBConfig.CHETMSG_PROJECTION, where, parms, "gid desc,_id desc","0,20");
		if(cursor != null){
			HashSet<Long> uids=new HashSet<Long>();
			ChatBean.initIndex(cursor);				
			long startid=action.startgid;
			long startmsgid=action.startid;
			while (cursor.moveToNext()) {
				ChatMsg chatMsg = packChatMsgWithChatCursor(cursor,qid,uids);
				chatMsgs.add(0, chatMsg);
				if(action.breakfind||!action.check){
					continue;
				}
				// Continuity is measured downward from action.startgid. For example, a startgid of
				// 100 with rows 99, 98 and 96 accepts 99 and 98, then 96 is 2 below and sets
				// breakfind, so the markers are not moved.
				if(startid-chatMsg.getChatBean().getGid()<=1){
					startmsgid=chatMsg.getChatBean().getMsgid();
					startid=chatMsg.getChatBean().getGid();
					checkComplete(chatMsg.getChatBean());
				}else{
					action.breakfind=true;
				}
			}
			
			if(!action.breakfind&&action.check){
				action.startid=startmsgid;
				action.startgid=startid;
			}
			getMembers(uids, qid);
			
		}
		AsyncUtils.closeCursor(cursor);
		action.chatMsgs=chatMsgs;
		return action;
	}
	
	/**
	 * Builds a ChatMsg from the cursor's current row. Sender ids of members with no head face are
	 * added to uids when it is given, and type 200 rows get plugin info attached.
	 */
	private ChatMsg packChatMsgWithChatCursor(Cursor cursor,long qid,HashSet<Long> uids){
		ChatMsg chatMsg = new ChatMsg();
		ChatBean chatBean=new ChatBean();
		chatBean.fillCursor(cursor);
		chatMsg.setChatBean(chatBean);
		// A gid or msgid of -1000 makes the group's stored huid stand in as the sender, when this
		// user has a qun row for the group.
		if(chatBean.getGid()==-1000L||chatBean.getMsgid()==-1000L){
			ChatGroupBean qBean=getChatGroupBeanByQid(qid, SolraLixTigerApp.getInstance().getMuid());
			if(qBean!=null){
				chatBean.setUid(qBean.getHuid());
			}
		}
		ChatUserBean uBean=ChatUserBean.getUser(chatBean.getUid(),qid);
		if((chatBean.getUid() != 0)&&TextUtils.isEmpty(uBean.getHeadFace())){
			if(uids!=null){
				uids.add(chatBean.getUid());  
			}
		}
		if(chatBean.getType()== 200){
			PluginInfo appInfo = DbOperator.getDBOInstance().getPluginInfo(chatBean.getAppId());
			chatMsg.setPluginInfo(appInfo);
		}else if(chatBean.getScope()==4&&chatBean.getType()==1&&chatBean.getAppId()>0){
			
		}
		return chatMsg;
	}
	
	/**
	 * For a row with full 0 and site 0, starts a GetQunMsgTask on the executor pool for that row's
	 * msgid and group. When the task reports a result above 0, QunManager refreshes the chat UI
	 * for the group. The call returns without waiting for the task.
	 */
	private void checkComplete(final ChatBean chatBeanNow) {
		if(chatBeanNow.getAll()==0&&chatBeanNow.getSite()==0){
			GetQunMsgTask getQunMsgTask = new GetQunMsgTask(chatBeanNow.getQid(),
					1, chatBeanNow.getMsgid(),1,new TaskCallListener<Integer>() {
				
				@Override
				public void tStart() {
					
				}
				
				@Override
				public void tProgressUpdate(Integer... values) {
					
				}
				
				@Override
				public void tFinish(Integer result) {
					if(result>0){
						QunManager.refreshChatUIsendReciver(chatBeanNow.getQid());
					}

				}
				
				@Override
				public void tCancel() {
					
				}
			});
			AsyncTaskExecutor.executeOnPool(getQunMsgTask, new Void[] {});
		}
	}

	/**
	 * Joins the collected ids with commas for one QunManager.getChatUsersInfo request. For
	 * example, ids 5 and 9 build ",5,9", whose leading comma is stripped to give "5,9". An empty
	 * set builds "" and sends nothing.
	 */
	private void getMembers(HashSet<Long> uids, long qid) {
		Iterator<Long> iterator=uids.iterator();
		String ids="";
		while (iterator.hasNext()) {
			Long value=iterator.next();
			ids+=","+value;
		}
		if(ids.indexOf(",")!=-1){
			ids=ids.substring(1);
		}
		if(ids!=null&&ids.length()>1){
			QunManager.getChatUsersInfo(qid, ids);
		}
	}
		
	/**
	 * Reads one page of the group's rows sorted by gid descending. Starting from the lowest gid,
	 * it follows consecutive gids and returns the bean of the last row in that first unbroken run.
	 * For example, page gids 47, 46, 45 and 49 give 47. An empty page returns a ChatBean that
	 * fillCursor never filled.
	 */
	public ChatBean checkContinue(long qid,int start,int size){
		ChatBean ret=new ChatBean();
		 
		String where = "qid=? AND muid in(?,?)";		
		String[] parms = {String.valueOf(qid),SolraLixTigerApp.getInstance().getMuid()+"" ,"0"};  
		Cursor cursor = mDb.queryWithSort("chat_msg", MsgDBConfig.CHETMSG_PROJECTION, where, parms, "gid desc",start+","+size);
		if(cursor != null){
			long gid1=0,gid2=0;
			ChatBean.initIndex(cursor);
			if(cursor.moveToLast()){				
				ret.fillCursor(cursor);
				gid1=ret.getGid();
				while (cursor.moveToPrevious()) {
					gid2=cursor.getLong(cursor.getColumnIndex("gid"));
					// Any gid other than exactly one more than the current one, including a
					// repeated gid, ends the run.
					if(gid2!=gid1+1){
						break;
					}else{
						ret.fillCursor(cursor);
						gid1=ret.getGid();
					}
				}
			}
			AsyncUtils.closeCursor(cursor);
		}
		return ret;
	}
	

	/**
	 * Rewrites a locally saved message, addressed by idinTabel, with the server's msgid, gid,
	 * time, content, url, state and flag. Columns such as full, qid and muid are kept. Returns the
	 * number of rows changed.
	 */
	public int updateLocalChatState(ChatBean chatBean){
		String where = "_id=?";
		String[] whereArgs = new String[] {chatBean.getIdinTabel()+ ""};
		
		ContentValues values = new ContentValues();
		values.put("msgid", chatBean.getMsgid());
		values.put("gid", chatBean.getGid());
		values.put("date", chatBean.getTime());
		values.put("con", chatBean.getContent());
		values.put("url", chatBean.getUrl());
		values.put("site", chatBean.getSite());
		values.put("status", chatBean.getStatus());
		values.put("flag", chatBean.getFlag());
		values.put("res5", chatBean.getDescribe());
		return mDb.update("chat_msg", values, where, whereArgs);
	}
	
	public ChatBean getLastChatByQid(long qid){
		ChatBean chatBean=null;
		String where = "qid=?";		
		String[] parms = {String.valueOf(qid)}; 
		// Sorted by date descending with a limit of 1, so only the newest stored message of the
		// group is read; null is returned when the group has none.
		Cursor cursor = mDb.queryWithSort("chat_msg", MsgDBConfig.CHETMSG_PROJECTION, where, parms, "date desc","1");
		if(cursor != null){
			if(cursor.moveToFirst()){
				ChatBean.initIndex(cursor);
				chatBean=new ChatBean();
				chatBean.fillCursor(cursor);
			}
		}
		return chatBean;
	}
	
	/**
	 * Returns the chatgrp row with this local id, or null when none is found or any exception is
	 * thrown.
	 */
	public ChatGroupEntity getSingleGroup(int dbid){
		ChatGroupEntity chatGroupEntity=null;
		
		String selection="_id=?";
		String[] selectionArgs={String.valueOf(dbid)};
		Cursor cursor=null;
		try {
			cursor=mDb.query("chatgrp", MsgDBConfig.CHATMSGGRP_PROJECTION, selection, selectionArgs, null);
			if(cursor!=null && cursor.moveToFirst()){
				chatGroupEntity=ChatGroupEntity.fromGrpCursor(cursor);
			}
		} catch (Exception e) {
		}finally{
			AsyncUtils.closeCursor(cursor);
		}
		
		return chatGroupEntity;
	}
	
	/**
	 * Upserts one conversation-list row. The key depends on type: 0 and 4 match group and type, 2
	 * matches qid, owner and type, and 3 matches owner and type. The caller's noRead may be
	 * changed, and the method returns the update count or the new row id.
	 */
	public long updateChatMsgGroup(ChatGroupEntity chatGroupEntity) {
		String selection=null;
		String[] selectionArgs=null;
		if(chatGroupEntity.groupType==0){
			selection="grp=? AND type=?";
			selectionArgs=new String[]{chatGroupEntity.mesgrp,String.valueOf(chatGroupEntity.groupType)};
		}else if(chatGroupEntity.groupType==2){
			selection="qid=? AND muid=? AND type=?";
			selectionArgs=new String[]{String.valueOf(chatGroupEntity.qid),
					String.valueOf(chatGroupEntity.myid),
					String.valueOf(chatGroupEntity.groupType)};
		}else if(chatGroupEntity.groupType==3){
			selection="muid=? AND type=?";
			selectionArgs=new String[]{String.valueOf(chatGroupEntity.myid),
					String.valueOf(chatGroupEntity.groupType)};
		}else if(chatGroupEntity.groupType==4) {
			selection="grp=? AND type=?";
			selectionArgs=new String[]{chatGroupEntity.mesgrp,String.valueOf(chatGroupEntity.groupType)};
		}
		
		Cursor cursor=mDb.query("chatgrp", MsgDBConfig.CHATMSGGRP_PROJECTION, selection, selectionArgs, null);
		ChatGroupEntity oldChatGroup=null;
		if(cursor!=null && cursor.moveToFirst()){
			oldChatGroup=ChatGroupEntity.fromGrpCursor(cursor);
		}
		
		long ret=0;
		if(oldChatGroup!=null) {
			// The broadcast is sent before the update and carries the existing row id together
			// with the new content and type.
			Intent intent = new Intent("com.beibei.reciver.single.refresh_primsg");
			intent.putExtra("group_db_id", oldChatGroup.id);
			intent.putExtra("group_db_content", chatGroupEntity.content);
			intent.putExtra("group_db_type", chatGroupEntity.type);
			LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).sendBroadcast(intent);
			
			
			ContentValues values = new ContentValues();
			values.put("muid", chatGroupEntity.myid);
			values.put("lmsg", chatGroupEntity.idinTabel);
			
			// A private row's unread count grows by one on each call. For example, an old count of
			// 3 becomes 4.
			if(chatGroupEntity.groupType == 0){
				chatGroupEntity.noRead = oldChatGroup.noRead+1;
				values.put("num", chatGroupEntity.noRead);
			}else if(chatGroupEntity.groupType == 3) {
				// A notice row's count grows only when the latest-item id changes and the stored
				// one is not -2.
				if(chatGroupEntity.idinTabel != oldChatGroup.idinTabel && oldChatGroup.idinTabel!=-2) {
					chatGroupEntity.noRead = oldChatGroup.noRead+1;
					values.put("num", chatGroupEntity.noRead);
				}
			}
			values.put("top", chatGroupEntity.topped);
			values.put("ltm", chatGroupEntity.date);
			values.put("suid", chatGroupEntity.uid);
			values.put("res4", chatGroupEntity.prefix);
			ret=mDb.update("chatgrp", values, selection, selectionArgs);
		}else {
			ContentValues values = new ContentValues();
			values.put("muid", chatGroupEntity.myid);
			values.put("suid", chatGroupEntity.uid);
			values.put("grp", chatGroupEntity.mesgrp);
			values.put("lmsg", chatGroupEntity.idinTabel);
			
			// New rows start with one unread item unless topped is 2, in which case the caller's
			// noRead is kept. updateMyHaremTop is the method that sets top to 2.
			if(chatGroupEntity.topped != 2) {
				chatGroupEntity.noRead = 1;
			}
			
			values.put("num", chatGroupEntity.noRead);
			values.put("top", chatGroupEntity.topped);
			values.put("ltm", chatGroupEntity.date);
			values.put("qid", chatGroupEntity.qid);
			values.put("type", chatGroupEntity.groupType);
			values.put("res4", chatGroupEntity.prefix);
			ret=mDb.insert("chatgrp", values);
		}
		
		AsyncUtils.closeCursor(cursor);
		return ret;
	}
	
	/**
	 * Variant of updateChatMsgGroup that stores the row as fully read, with num 0, and sets
	 * res_int2 to 2. It sends no broadcast, and private rows are matched on the group alone,
	 * without type.
	 */
	public long updateChatMsgGroup2(ChatGroupEntity chatGroupEntity){
		String selection=null;
		String[] selectionArgs=null;
		if(chatGroupEntity.groupType==0){
			selection="grp=?";
			selectionArgs=new String[]{chatGroupEntity.mesgrp};
		}else if(chatGroupEntity.groupType==2){
			selection="qid=? AND muid=? AND type=?";
			selectionArgs=new String[]{String.valueOf(chatGroupEntity.qid),
					String.valueOf(chatGroupEntity.myid),
					String.valueOf(chatGroupEntity.groupType)};
		}else if(chatGroupEntity.groupType==3){
			selection="muid=? AND type=?";
			selectionArgs=new String[]{String.valueOf(chatGroupEntity.myid),
					String.valueOf(chatGroupEntity.groupType)};
		}
		
		Cursor cursor=mDb.query("chatgrp", MsgDBConfig.CHATMSGGRP_PROJECTION, selection, selectionArgs, null);
		ChatGroupEntity oldChatGroup=null;
		if(cursor!=null && cursor.moveToFirst()){
			oldChatGroup=ChatGroupEntity.fromGrpCursor(cursor);
		}
		
		long ret=0;
		if(oldChatGroup!=null){
			ContentValues values = new ContentValues();
			values.put("muid", chatGroupEntity.myid);
			values.put("lmsg", chatGroupEntity.idinTabel);
			values.put("num", 0);
			values.put("top", chatGroupEntity.topped);
			values.put("ltm", chatGroupEntity.date);
			values.put("suid", chatGroupEntity.uid);
			values.put("res_int2", 2);
			values.put("res4", chatGroupEntity.prefix);
			ret=mDb.update("chatgrp", values, selection, selectionArgs);
		}else{
			ContentValues values = new ContentValues();
			values.put("muid", chatGroupEntity.myid);
			values.put("suid", chatGroupEntity.uid);
			values.put("grp", chatGroupEntity.mesgrp);
			values.put("lmsg", chatGroupEntity.idinTabel);
			values.put("num", 0);
			values.put("top", chatGroupEntity.topped);
			values.put("ltm", chatGroupEntity.date);
			values.put("qid", chatGroupEntity.qid);
			values.put("type", chatGroupEntity.groupType);
			values.put("res_int2", 2);
			values.put("res4", chatGroupEntity.prefix);
			ret=mDb.insert("chatgrp", values);
		}
		AsyncUtils.closeCursor(cursor);
		return ret;
	}
	
	/**
	 * Inserts or updates the current user's qun row for this group. ChatGroupEntity's cache is
	 * cleared first, so getMsgGrps rebuilds conversation rows with the new group info instead of
	 * serving cached ones.
	 */
	public void updateQunByQid(ChatGroupBean qinfo) {
		if(ChatGroupEntity.cache != null){
			ChatGroupEntity.cache.clear();
		}
		qinfo.setMuid(SolraLixTigerApp.getInstance().getMuid());
		ChatGroupBean qun = getChatGroupBeanByQid(qinfo.getQid(), qinfo.getMuid());
		if (qun == null) {
			saveQun(qinfo);
		}else{
			// The stored lasgid is passed along so that updateQun can decide whether to overwrite
			// it.
			updateQun(qinfo,qun.getLasgid());
		}
		
	}
	
	private void updateQun(ChatGroupBean qinfo,long lastidnow){//lasgid is only written when none is stored yet
		String where = "qid=? AND muid=?";
		String[] whereArgs = new String[] { String.valueOf(qinfo.getQid()),String.valueOf(qinfo.getMuid())};
		ContentValues values = new ContentValues();
		values.put("qname", qinfo.getName());
		values.put("no", qinfo.getNotice());
		values.put("mnum", qinfo.getMnum());
		values.put("top", qinfo.getTop());
		values.put("level", qinfo.getLevel());
		values.put("icon", qinfo.getHead());
		values.put("qzuid", qinfo.getHuid());
		values.put("ver", qinfo.getVersion());
		values.put("pid", qinfo.getPid());
		values.put("kid", qinfo.getKid());
		values.put("pset", qinfo.getPset());
		values.put("wel", qinfo.getWelcome());
		if(lastidnow==0)
			values.put("lasgid", qinfo.getLasgid());
		mDb.update("qun", values, where, whereArgs);
	}
	/**
	 * Changes only the pset column of one user's group row; no row is created when none exists.
	 */
	public void updateQunSet(long uid,long qid,int pset){
		String where = "qid=? AND muid=?";
		String[] whereArgs = new String[] { String.valueOf(qid),
				String.valueOf(uid) };
		ContentValues values = new ContentValues();
		values.put("pset", pset);
		mDb.update("qun", values, where, whereArgs);
	}
	/**
	 * Returns the stored pset for the user and group, or 0 when there is no row or the read fails.
	 */
	public int getQunSet(long uid,long qid){
		Cursor cursor=null;
		int set=0;
		String where = "qid=? AND muid=?";
		String[] whereArgs = new String[] { String.valueOf(qid),
				String.valueOf(uid) };
		try {
			 cursor = mDb.query("qun", new String[]{"pset"}, where, whereArgs, null);
			 if(cursor != null && cursor.moveToFirst()) {
				set = cursor.getInt(cursor.getColumnIndex("pset"));
			 }
		} catch (Exception e) {
		}finally{
			AsyncUtils.closeCursor(cursor);
		}
		return set;
	}
	
	/**
	 * Returns the user's stored group info, or null when there is no row or an exception is
	 * printed.
	 */
	public ChatGroupBean getChatGroupBeanByQid(long qid, long muid) {
		Cursor cursor=null;
		ChatGroupBean qinfo = null;
		try {
			String where = "qid=? AND muid=?";
			String[] whereArgs = new String[] { String.valueOf(qid),
					String.valueOf(muid) };
			cursor = mDb.query(
					"qun",
					new String[] { "_id", "muid", "qname", "qid", "no", "mnum",
							"top", "level", "icon", "qzuid", "ver", "pid",
							"pset", "lasgid", "kid", "wel", "res4" }, where, whereArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				qinfo = new ChatGroupBean();
				qinfo.fillCursor(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			AsyncUtils.closeCursor(cursor);
		}
		return qinfo;
	}
	
	
	/**
	 * Inserts a full qun row, with the group's qnum stored as text in res4. Exceptions are printed
	 * and swallowed.
	 */
	private void saveQun(ChatGroupBean qinfo) {
		try {
			ContentValues values = new ContentValues();
			values.put("muid", qinfo.getMuid());
			values.put("qname", qinfo.getName());
			values.put("qid", qinfo.getQid());
			values.put("no", qinfo.getNotice());
			values.put("mnum", qinfo.getMnum());
			values.put("top", qinfo.getTop());
			values.put("level", qinfo.getLevel());
			values.put("icon", qinfo.getHead());
			values.put("qzuid", qinfo.getHuid());
			values.put("ver", qinfo.getVersion());
			values.put("pid", qinfo.getPid());
			values.put("kid", qinfo.getKid());
			values.put("pset", qinfo.getPset());
			values.put("lasgid", qinfo.getLasgid());
			values.put("wel", qinfo.getWelcome());
			values.put("res4", qinfo.getQnum()+"");
			mDb.insert("qun", values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Upserts a group notice keyed on owner and msgid, and returns the update count or the new row
	 * id. The update leaves muid, msgid and status alone, so a status set through
	 * updateChatNotificationStatus survives later saves.
	 */
	public long saveChatNotif(ChatNotificationBean chatUserBean){
		long l = 0;
		String where = "muid=? AND msgid=?";
		String[] args = new String[] {
				String.valueOf(chatUserBean.getMyId()),
				String.valueOf(chatUserBean.getMessageId()) };
		Cursor cursor = mDb.query("qunnotif", new String[] { "_id" },
				where, args, null);

		if (cursor != null && cursor.moveToFirst()) {
			int rowId = cursor.getInt(0);
			String where2 = "_id=? ";
			String[] args2 = new String[] { String.valueOf(rowId) };

			ContentValues values = new ContentValues();
			values.put("uid", chatUserBean.getToUserId());
			values.put("nick", chatUserBean.getToUserNick());
			values.put("head", chatUserBean.getToUserNickIcon());
			values.put("qname", chatUserBean.getQunName());
			values.put("icon", chatUserBean.getQunIcon());
			values.put("qinmi", chatUserBean.getQinMiDu());
			values.put("con", chatUserBean.getContent());
			values.put("qid", chatUserBean.getQunId());
			values.put("type", chatUserBean.getType());
			values.put("isdo", chatUserBean.getIsdo());
			values.put("date", chatUserBean.getDate());
			values.put("res_int1", chatUserBean.getToviptype());
			l = mDb.update("qunnotif", values, where2, args2);
		} else {
			ContentValues values = new ContentValues();
			values.put("muid", chatUserBean.getMyId());
			values.put("uid", chatUserBean.getToUserId());
			values.put("nick", chatUserBean.getToUserNick());
			values.put("head", chatUserBean.getToUserNickIcon());
			values.put("qname", chatUserBean.getQunName());
			values.put("icon", chatUserBean.getQunIcon());
			values.put("qinmi", chatUserBean.getQinMiDu());
			values.put("con", chatUserBean.getContent());
			values.put("qid", chatUserBean.getQunId());
			values.put("type", chatUserBean.getType());
			values.put("status", chatUserBean.getStatus());
			values.put("msgid", chatUserBean.getMessageId());
			values.put("isdo", chatUserBean.getIsdo());
			values.put("date", chatUserBean.getDate());
			values.put("res_int1", chatUserBean.getToviptype());
			l = mDb.insert("qunnotif", values);
		}
		return l;
	}
	
	/**
	 * Counts every qunnotif row for the owner, whatever its status.
	 */
	public int getNotificationTotal(long myId){
		int	total = 0;
		String[] parms = new String[] { String.valueOf(myId) };
		String sql = "select count(_id) from qunnotif where muid=?";
		Cursor c = mDb.rawQuery(sql, parms);
		if (c != null && c.moveToFirst()) {
			total = c.getInt(0);
		}
		AsyncUtils.closeCursor(c);
		return total;
	}
	
	/**
	 * Returns one page of the owner's notices, ordered by msgid descending. The list is null only
	 * when the cursor is null, and empty when no rows match.
	 */
	public LinkedList<ChatNotificationBean> getChatNotifs(long selfuid,
			int status, int start, int size) {

		String where = "muid=?";
		String[] args = new String[] { String.valueOf(selfuid) };
		Cursor cursor = mDb.queryWithSort(
				"qunnotif",
				new String[] { "_id", "muid", "uid", "nick", "head", "qname",
						"icon", "qinmi", "status", "msgid", "isdo", "con",
						"date", "type", "qid", "res_int1" }, where, args, "msgid DESC", start + ","
						+ size);

		LinkedList<ChatNotificationBean> list = null;
		if (cursor != null) {
			list = new LinkedList<ChatNotificationBean>();
			while (cursor.moveToNext()) {
				ChatNotificationBean userBean = new ChatNotificationBean();
				userBean.fillCursor(cursor);
				list.addLast(userBean);
			}
			AsyncUtils.closeCursor(cursor);
		}

		return list;
	}
	
	/**
	 * Returns the owner's newest notice by date, or null when there is none.
	 */
	public ChatNotificationBean getNewChatNotif(long myuserid){
		 String where = "muid=?";
		 String[] args = new String[] {String.valueOf(myuserid)};
		 Cursor cursor = mDb.query("qunnotif", new String[] { "_id", "muid",
		 "uid", "nick", "head", "qname", "icon", "qinmi", "status",
		 "msgid", "isdo", "con", "date", "type", "qid", "res_int1" }, where,
		 args, "date DESC");
		 ChatNotificationBean bean=null;
		 if(cursor!=null && cursor.moveToFirst()){
			 bean=new ChatNotificationBean();
			 bean.fillCursor(cursor);
		 }
		 AsyncUtils.closeCursor(cursor);
		return bean;
	}
	
	/**
	 * Used by getMsgGrps for type 3 rows, whose idinTabel is a qunnotif _id.
	 */
	private ChatNotificationBean getChatNotificationBeanById(int id){
		String where = "_id=?";
		String[] args = new String[] { String.valueOf(id) };
		Cursor cursor = mDb.query(
				"qunnotif",
				new String[] { "_id", "muid", "uid", "nick", "head", "qname",
						"icon", "qinmi", "status", "msgid", "isdo", "con",
						"date", "type", "qid", "res_int1" }, where, args, null);
		ChatNotificationBean chatNotificationBean=null;
		if(cursor!=null && cursor.moveToFirst()){
			chatNotificationBean=new ChatNotificationBean();
			chatNotificationBean.fillCursor(cursor);
		}
		AsyncUtils.closeCursor(cursor);
		return chatNotificationBean;
	}
	
	/**
	 * Matches on msgid alone, so rows with that msgid under any owner receive the new status.
	 */
	public int updateChatNotificationStatus(long msgId,int status){
		String where = "msgid=?";
		String[] whereArgs = new String[] { String.valueOf(msgId) };
		ContentValues values = new ContentValues();
		values.put("status", status);
		return mDb.update("qunnotif", values, where, whereArgs);
	}
	
	
	/**
	 * Returns the user's group-type conversation row for qid, the same row that
	 * deleteChat_GrpbyQid removes.
	 */
	public ChatGroupEntity getMsgGrpByQid(long qid,long myId) {
		String where = "qid=? AND muid=? AND type=?";
		String[] whereArgs = new String[] { String.valueOf(qid),String.valueOf(myId),String.valueOf(2)};
		Cursor cursor=mDb.query("chatgrp", MsgDBConfig.CHATMSGGRP_PROJECTION,where, whereArgs, null);
		ChatGroupEntity dialog=null;
		if (cursor!=null && cursor.moveToFirst()) {
			dialog=ChatGroupEntity.fromGrpCursor(cursor);
		}
		AsyncUtils.closeCursor(cursor);
		return dialog;
	}
	
	/**
	 * Returns the stored member row for uid in group qid, or null when there is no row or an
	 * exception is printed.
	 */
	public ChatUserBean getChatUserBeanById(long uid,long qid){
		Cursor cursor=null;
		ChatUserBean userBean=null;
		try {
			String where = "uid=? AND qid=?";
			String[] whereArgs = new String[] { String.valueOf(uid),String.valueOf(qid)};
			cursor=mDb.query("chat_user",MsgDBConfig.CHATUSER_PROJECTION, where, whereArgs,null);
			if (cursor!=null && cursor.moveToFirst()) {
				userBean=new ChatUserBean();
				userBean.fillCursor(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			AsyncUtils.closeCursor(cursor);
		}
		return userBean;
	}
	
	//群每次更新最后消息的id只能更新为更大的
	public long updateLastmgid(long qid,long muid,long lastmgid) {
		Logger.debug("Message", "update lastid qid:" + qid + " lastid:" + lastmgid);
		// Returns the larger of the stored and given values. For example, with 500 stored, passing
		// 480 returns 500 without writing, while passing 520 writes 520 and returns it. With no
		// qun row, a row holding only qid, muid and lasgid is inserted and the given value is
		// returned.
		long ret=lastmgid;
		ChatGroupBean qbean=getChatGroupBeanByQid(qid, muid);
		if(qbean!=null){
			ret=qbean.getLasgid();
			if(qbean.getLasgid() < lastmgid) {
				ret=lastmgid;
				String where = "qid=? AND muid=?";
				String[] whereArgs = new String[] { String.valueOf(qid),String.valueOf(muid)};
				ContentValues values = new ContentValues();
				values.put("lasgid", lastmgid);
				mDb.update("qun", values, where, whereArgs);
			}
		}else{
			ContentValues values = new ContentValues();
			values.put("qid", qid);
			values.put("muid", muid);
			values.put("lasgid", lastmgid);			
			mDb.insert("qun", values);
		}
		return ret;
	}

	
	//Returns the largest stored gid of the group, or 0 if none.
	public long getMaxGid(long qid){
		long maxgid=0;
		
		String where = "qid=?";		
		String[] parms = {String.valueOf(qid)}; 
		// Sorting by gid descending with a limit of 1 reads only the row with the highest gid.
		Cursor cursor = mDb.queryWithSort("chat_msg", MsgDBConfig.CHETMSG_PROJECTION, where, parms, "gid desc","1");
		if(cursor != null){
			if(cursor.moveToFirst()){
				maxgid=cursor.getLong(cursor.getColumnIndex("gid"));
			}
		}
		AsyncUtils.closeCursor(cursor);
		return maxgid;
	}
	
	
	/**
	 * Sets the unread counter of the row with this qid, owner and type to num and returns the
	 * number of rows changed.
	 */
	public int updateGroupNum(long qid, long muid, int num,int groupType) {
		String selection = "qid=? AND muid=? AND type=?";
		String[] selectionArgs = {String.valueOf(qid),String.valueOf(muid),String.valueOf(groupType)};
		ContentValues values = new ContentValues();
		values.put("num", num);
		int ret = mDb.update("chatgrp", values, selection, selectionArgs);
		Logger.debug("Qmsg", "update num:"+num+" qid:"+qid);
		return ret;
	}
	
	/**
	 * Sets top to 2 on the user's group row. getMsgGrps sorts by top descending, and
	 * updateChatMsgGroup leaves noRead unchanged for rows with topped 2.
	 */
	public long updateMyHaremTop(long qid,long myId){
		String selection = "qid=? AND muid=? AND type=?";
		String[] selectionArgs = {String.valueOf(qid),String.valueOf(myId),String.valueOf(2)};
		ContentValues values = new ContentValues();
		values.put("top", 2);
		return mDb.update("chatgrp", values, selection, selectionArgs);
	}
	
	
	/**
	 * Deletes chat_msg rows by server msgid, for all owners.
	 */
	public void deleteChatMsgById(long msgid){
		String where="msgid=?";
		String[] whereArgs=new String[]{String.valueOf(msgid)};
		mDb.deleteSilently("chat_msg", where, whereArgs);
	}

	/**
	 * Deletes every stored message of the group, for all owners, and returns the count. The
	 * chatgrp and qun rows are left in place.
	 */
	public int deleteChatQunByQid(long qid) {
		String where="qid=?";
		String[] whereArgs=new String[]{String.valueOf(qid)};
		return mDb.deleteSilently("chat_msg", where, whereArgs);
	}
	
	/**
	 * Drops any index named qid, then creates lookup indexes on the columns the queries above
	 * filter by, and finally runs analyze. IF EXISTS and IF NOT EXISTS make repeated calls
	 * harmless.
	 */
	public void createIndexs(){
		Logger.debug("Qmsg", "create index");
		mDb.execSQL("DROP INDEX IF EXISTS qid");
		mDb.execSQL("CREATE INDEX IF NOT EXISTS uid_index ON FrdT (uid)");
		mDb.execSQL("CREATE INDEX IF NOT EXISTS msggrp_index ON MsgT (grp)");
		mDb.execSQL("CREATE INDEX IF NOT EXISTS qun_index ON qun (muid,qid)");
		mDb.execSQL("CREATE INDEX IF NOT EXISTS qun_noti_index ON qunnotif (muid)");
		mDb.execSQL("CREATE INDEX IF NOT EXISTS qidgid ON chat_msg (qid,gid)");
		mDb.execSQL("CREATE INDEX IF NOT EXISTS qiduid ON chat_user (qid,uid)");
		mDb.execSQL("CREATE INDEX IF NOT EXISTS grpqiduid ON chatgrp (muid,type,qid)");
		mDb.execSQL("analyze ");
	}

	/**
	 * Writes the click count into res_int1 of a chat_msg row, the same column insertChat fills
	 * from getClick.
	 */
	public void updateChatBeanClick(int idinTabel, int click) {
		String where="_id=?";
		String[] whereArgs=new String[]{String.valueOf(idinTabel)};
		ContentValues values=new ContentValues();
		values.put("res_int1", click);
		mDb.update("chat_msg", values, where, whereArgs);
	}

	/**
	 * Writes the click count into res_int2 of a MsgT row, the column addDIialogue2Db fills from
	 * msg.click.
	 */
	public void updateDialogueClick(int idintable, int click) {
		String where="_id=?";
		String[] whereArgs=new String[]{String.valueOf(idintable)};
		ContentValues values=new ContentValues();
		values.put("res_int2", click);
		mDb.update("MsgT", values, where, whereArgs);		
	}

	/**
	 * Despite sharing the name of the method above, this overload replaces the urlcontent column
	 * of the MsgT row with the given text.
	 */
	public void updateDialogueClick(int idintable, String content) {
		String where="_id=?";
		String[] whereArgs=new String[]{String.valueOf(idintable)};
		ContentValues values=new ContentValues();
		values.put("urlcontent", content);
		mDb.update("MsgT", values, where, whereArgs);
	}

	/**
	 * Replaces the url column of one chat_msg row, the column getChatContentValues fills from
	 * getUrl.
	 */
	public void updateQunClick(int idintable, String content) {
		String where="_id=?";
		String[] whereArgs=new String[]{String.valueOf(idintable)};
		ContentValues values=new ContentValues();
		values.put("url", content);
		mDb.update("chat_msg", values, where, whereArgs);		
		
	}
}
