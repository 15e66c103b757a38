/*
 * Persists the signed-in user's chat data in a local SQLite database reached through one shared
 * MsgDatabase helper. This covers private dialogues (MsgT), the conversation list (chatgrp),
 * group-chat messages, members and settings (chat_msg, chat_user, qun), group notifications
 * (qunnotif), system notices (sysmsg plus the per-source summary sysgrp) and cached friends
 * (FrdT). Most queries scope rows by SolraLixTigerApp.getMuid(), which is read again on each call.
 * Writers mostly look a row up and then update or insert it. Readers turn cursors into entity
 * objects and close them through AsyncUtils.closeCursor. Group-chat reads walk windows of messages
 * by gid, detect gaps, and can start background detail fetches and member look-ups through
 * ChatListTask and ChatNotifier.
 */
package com.solralix.tiger.database;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.chatroom.request.ChatListTask;
import com.solralix.tiger.chatroom.request.ChatNotifier;
import com.solralix.tiger.chatroom.entity.ChatBean;
import com.solralix.tiger.chatroom.entity.ChatGroupBean;
import com.solralix.tiger.chatroom.entity.ChatMsg;
import com.solralix.tiger.chatroom.entity.ChatNotificationBean;
import com.solralix.tiger.chatroom.entity.ChatUserBean;
import com.solralix.tiger.chatroom.entity.GetMsgAction;
import com.solralix.tiger.chatroom.entity.PriChatGap;
import com.solralix.tiger.chatroom.entity.QunChatGap;
import com.solralix.tiger.entity.ChatGroupEntity;
import com.solralix.tiger.entity.Dialogue;
import com.solralix.tiger.entity.Gift;
import com.solralix.tiger.entity.Inform;
import com.solralix.tiger.entity.MArrayList;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.utils.AsyncUtils;
import com.solralix.tiger.utils.Logger;
import com.obvinor.remote.entity.User;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Used as one shared instance obtained from getInstance; every method goes through dbHelper, so
 * all callers share the same database helper.
 */
public final class MessageStore {

	/**
	 * Helper that all queries and writes go through; it stays null if creating it in the
	 * constructor throws.
	 */
	private MsgDatabase dbHelper;

	/**
	 * The single instance, assigned both by the constructor and by getInstance.
	 */
	private static MessageStore instance;

	/**
	 * Any exception while creating the helper is swallowed, so the instance is still registered
	 * but dbHelper is left null.
	 */
	private MessageStore() {
		try {
			dbHelper = new MsgDatabase();
		} catch (Exception e) {
		}
		instance = this;
	}

	/**
	 * Creates the store on the first call and returns that same object on every later call.
	 */
	public static MessageStore getInstance() {
		if (instance == null) {
			instance = new MessageStore();
		}
		return instance;
	}

	/**
	 * Marks every sysmsg row from sourceId to the current user as read (isread=1) and returns the
	 * update result. When no row matches, the probe query finds nothing and 0 is returned without
	 * a write. Clearing isread lowers the unread count that refreshSysGroups later copies into
	 * sysgrp.nnum.
	 */
	public long markSysMsgRead(long sourceId) {
		long rtaL = 0;
		long meid = SolraLixTigerApp.getInstance().getMuid();

		String where = new StringBuilder().append("uid=? AND exhuid=?")
				.toString();

		String[] wheres = new String[] { String.valueOf(meid),
				String.valueOf(sourceId) };
		Cursor cursor = dbHelper.query("sysmsg", new String[] { "_id" }, where,
				wheres, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				ContentValues values = new ContentValues();
				values.put("isread", 1);

				rtaL = dbHelper.update("sysmsg", values, where, wheres);
			}
		}
		AsyncUtils.closeCursor(cursor);
		return rtaL;

	}

	/**
	 * Keeps one current notice per user, source and notice type: earlier rows with the same uid,
	 * exhuid and ntype are removed through deleteLogged before the new unread row is inserted.
	 * Returns the insert result, or 0 when inform is null and nothing is touched. Unlike
	 * saveSysMsg, a notice with a new date replaces the older ones instead of being stored beside
	 * them.
	 */
	public long replaceSysMsg(Inform inform) {
		long rtaL = 0;
		long meid = SolraLixTigerApp.getInstance().getMuid();

		String where = "uid=? AND exhuid=? AND ntype=?";
		if (inform != null) {
			String[] wheres = new String[] { String.valueOf(meid),
					String.valueOf(inform.extid), String.valueOf(inform.type) };
			dbHelper.deleteLogged("sysmsg", where, wheres);

			ContentValues values = new ContentValues();
			values.put("name", inform.name);
			values.put("ntype", inform.type);
			values.put("ncon", inform.content);
			values.put("ndate", inform.date);
			values.put("headface", inform.headface);
			values.put("exhuid", inform.extid);
			values.put("exnick", inform.extNick);
			values.put("uid", meid);
			values.put("touid", inform.touid);
			values.put("isread", 0);
			rtaL = dbHelper.insert("sysmsg", values);

		}
		return rtaL;
	}

	/**
	 * Reads the current user's sysgrp summary rows whose ntype is in the given list, newest ndate
	 * first. The IN list is built by hand from int arguments, so no quoting is needed; types 1 and
	 * 4 for user 10 give uid=10 AND ntype IN(1,4). The unread count comes from nnum, which
	 * refreshSysGroups fills. Returns an empty list when the cursor is null or nothing matches.
	 */
	public MArrayList<Inform> getSysGroupsByTypes(int... types) {
		long meid = SolraLixTigerApp.getInstance().getMuid();
		StringBuilder typelist = new StringBuilder();
		typelist.append("(");
		for (int i = 0; i < types.length; i++) {
			int type = types[i];
			typelist.append(type);

			if (i < types.length - 1) {
				typelist.append(",");
			}
		}
		typelist.append(")");
		MArrayList<Inform> informs = new MArrayList<Inform>();
		String where = "uid=" + String.valueOf(meid) + " AND ntype IN"
				+ typelist.toString();
		Cursor cursor = dbHelper.queryWithSort("sysgrp", new String[] {
				"ntype", "ncon", "ndate", "nnum", "headface", "exhuid",
				"exnick", "touid" }, where, null, "ndate desc", null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				Inform inform = new Inform();
				inform.type = cursor.getInt(cursor.getColumnIndex("ntype"));
				inform.content = cursor.getString(cursor
						.getColumnIndex("ncon"));
				inform.date = cursor.getLong(cursor.getColumnIndex("ndate"));
				inform.num = cursor.getInt(cursor.getColumnIndex("nnum"));
				inform.headface = cursor.getString(cursor
						.getColumnIndex("headface"));
				inform.extid = cursor.getLong(cursor.getColumnIndex("exhuid"));
				// The source nickname from exnick goes into name here, and extNick is left unset
				// on these summary objects.
				inform.name = cursor.getString(cursor.getColumnIndex("exnick"));
				inform.touid = cursor.getLong(cursor.getColumnIndex("touid"));
				informs.add(inform);
			}
		}
		AsyncUtils.closeCursor(cursor);
		return informs;
	}

	/**
	 * Rebuilds the sysgrp summary from sysmsg: one row per source (exhuid), holding that source's
	 * newest notice and its unread count in nnum. It runs one grouped query, then for each source
	 * a count query and an update-or-insert keyed by exhuid and uid. Call it after saving or
	 * marking system messages so that getSysGroupsByTypes reads current summaries.
	 */
	public void refreshSysGroups() {
		Cursor cursor;
		long meid = SolraLixTigerApp.getInstance().getMuid();
		MArrayList<Inform> maxDbInforms = new MArrayList<Inform>();
		// In SQLite, bare columns in a query with a single MAX aggregate take their values from
		// the row that holds the maximum, so each group yields the newest notice of its source
		// rather than an arbitrary row.
		String sql = "SELECT _id, uid, name, ntype, ncon, MAX(ndate) AS ndate, headface, exhuid, isread, exnick,touid FROM sysmsg WHERE uid="
				+ meid + " GROUP BY exhuid ORDER BY ndate desc";
		cursor = dbHelper.rawQuery(sql, (String[]) null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				Inform inform = new Inform();
				inform.name = cursor.getString(cursor.getColumnIndex("name"));
				inform.type = cursor.getInt(cursor.getColumnIndex("ntype"));
				inform.content = cursor.getString(cursor
						.getColumnIndex("ncon"));
				inform.date = cursor.getLong(cursor.getColumnIndex("ndate"));
				inform.headface = cursor.getString(cursor
						.getColumnIndex("headface"));
				inform.extid = cursor.getLong(cursor.getColumnIndex("exhuid"));
				inform.extNick = cursor.getString(cursor
						.getColumnIndex("exnick"));
				inform.touid = cursor.getLong(cursor.getColumnIndex("touid"));
				maxDbInforms.add(inform);
			}
		}
		AsyncUtils.closeCursor(cursor);
		// Per-source pass: a source with three sysmsg rows, two of them still isread=0, gets
		// nnum=2 along with the newest row's content and date.
		for (Inform inform : maxDbInforms) {
			long exhuid = inform.extid;

			String sql1 = "SELECT COUNT(_id) AS num FROM sysmsg WHERE uid="
					+ SolraLixTigerApp.getInstance().getMuid()
					+ " AND isread=0 AND exhuid=" + exhuid;
			Cursor viewCursor1 = dbHelper.rawQuery(sql1, (String[]) null);
			int num = 0;
			if (viewCursor1 != null) {
				if (viewCursor1.moveToFirst()) {
					num = viewCursor1.getInt(viewCursor1.getColumnIndex("num"));
				}
			}
			AsyncUtils.closeCursor(viewCursor1);

			meid = SolraLixTigerApp.getInstance().getMuid();
			if (inform != null) {
				String where = "exhuid=? AND uid=?";

				String[] wheres = new String[] { "" + inform.extid,
						String.valueOf(meid) };

				ContentValues values = new ContentValues();
				values.put("uid", meid);
				values.put("touid", inform.touid);

				values.put("ntype", inform.type);
				values.put("ncon", inform.content);
				values.put("ndate", inform.date);
				values.put("nnum", num);
				values.put("headface", inform.headface);
				values.put("exhuid", inform.extid);
				values.put("exnick", inform.name);
				// Looks for an existing summary row for this source. An existing row is updated by
				// its _id; a new row is inserted when none is found or the cursor is null.
				cursor = dbHelper.query("sysgrp", new String[] { "_id" }, where,
						wheres, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						int id = cursor.getInt(cursor.getColumnIndex("_id"));
						dbHelper.update("sysgrp", values, "_id=? AND uid=?",
								new String[] { String.valueOf(id),
										String.valueOf(meid) });
					} else {
						dbHelper.insert("sysgrp", values);
					}
				} else {
					dbHelper.insert("sysgrp", values);
				}
				AsyncUtils.closeCursor(cursor);
			}
		}

	}

	/**
	 * Deletes the current user's summary rows for one source and notice type and returns
	 * deleteSilently's result. The sysmsg rows stay, so the next refreshSysGroups recreates the
	 * summary if notices remain.
	 */
	public int deleteSysGroup(int type, long sourceId) {
		long meid = SolraLixTigerApp.getInstance().getMuid();

		String where = "uid=? AND ntype=? AND exhuid=?";
		String[] whereArgs = new String[] { String.valueOf(meid),
				String.valueOf(type), String.valueOf(sourceId) };

		return dbHelper.deleteSilently("sysgrp", where, whereArgs);
	}

	/**
	 * Empties both system-notice tables with no where clause, so rows of every user are removed,
	 * not only the current user's.
	 */
	public void clearSysTables() {
		dbHelper.deleteSilently("sysmsg", null, null);
		dbHelper.deleteSilently("sysgrp", null, null);
	}

	/**
	 * Removes chat_msg rows with the given server msgid, whatever their qid or muid.
	 */
	public void deleteChatMsgByMsgid(long msgid) {
		String where = "msgid=?";
		String[] wheres = new String[] { String.valueOf(msgid) };
		dbHelper.deleteSilently("chat_msg", where, wheres);
	}

	/**
	 * Runs deleteSilently on every chatgrp row of the current user (muid) and returns that call's
	 * result, which clears the user's whole conversation list.
	 */
	public int countGroups() {
		String where = "muid=?";
		long meid = SolraLixTigerApp.getInstance().getMuid();
		String[] wheres = new String[] { String.valueOf(meid) };
		return dbHelper.deleteSilently("chatgrp", where, wheres);
	}

	/**
	 * Deletes one conversation-list row by its local _id.
	 */
	public int deleteGroupById(int id) {
		String where = "_id=?";
		String[] wheres = new String[] { String.valueOf(id) };
		return dbHelper.deleteSilently("chatgrp", where, wheres);
	}

	/**
	 * Builds one page of the current user's conversation list. A count query first stores the full
	 * row total on the list through setTotal. Rows are then read sorted by top descending and last
	 * time (ltm) descending, so rows that setQunTop set to top=2 come first. Each row is filled in
	 * by type: 2 from qun and chat_msg, 3 from qunnotif, 0 from FrdT and MsgT. Results go into
	 * ChatGroupEntity's cache, and a cached entry is returned unchanged when one exists.
	 */
	public MArrayList<ChatGroupEntity> getGroupList(int page) {
		MArrayList<ChatGroupEntity> groups = new MArrayList<ChatGroupEntity>();
		long meiid = SolraLixTigerApp.getInstance().getMuid();
		Cursor cursor = null;
		String[] wheres = new String[] { String.valueOf(meiid) };
		try {
			cursor = dbHelper.rawQuery(
					"select count(0) from chatgrp where muid=?", wheres);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					groups.setTotal(cursor.getInt(0));
				}
			}

		} catch (Exception e) {

		} finally {
			AsyncUtils.closeCursor(cursor);
		}

		// The limit string is page,15. In SQLite's LIMIT a,b form, a is the number of rows
		// skipped, so page acts as a row offset and each call returns at most 15 rows.
		cursor = dbHelper.queryWithSort("chatgrp",
				Columns.chatGrpColumns, "muid=?", wheres, "top desc,ltm desc",
				page + ",15");

		if (cursor != null) {
			ChatGroupEntity group;
			while (cursor.moveToNext()) {
				group = ChatGroupEntity.fromGrpCursor(cursor);
				if (group != null) {

					// A cached entity for the same group skips all the filling below. saveQun
					// clears this cache, so changed group data is rebuilt on the next call.
					ChatGroupEntity g = ChatGroupEntity.getFromCacheByQid(group);
					if (g != null) {
						groups.add(g);
						continue;
					}

					// Group-chat row: attaches the stored qun settings. It calls
					// ChatNotifier.loadGroupList when the qun row is missing, has no owner (huid
					// 0) or has a top value of 0.
					if (group.groupType == 2) {
						ChatGroupBean qun = getQunBean(group.qid, meiid);

						if (qun != null) {
							if (qun.getHuid() == 0 || qun.getTop() == 0) {
								ChatNotifier.loadGroupList(2, group.qid, null);
							}
							// When the admin info points at this group, the current user is set as
							// owner on the in-memory bean only; the qun row is not rewritten.
							if (SolraLixTigerApp.getInstance().adminInfo.qid == qun.getQid()) {
								qun.setHuid(meiid);
							} 
							group.chatGroupBean = qun;
						} else {
							ChatNotifier.loadGroupList(2, group.qid, null);
						}

						// For a group-chat row, idinTabel is the local chat_msg _id of its last
						// message, so the preview nick, text, time, type and flag come from that
						// row.
						ChatMsg msg = getChatMsgById(group.idinTabel);
						if (msg != null) {
							ChatBean chatBean = msg.getChatBean();
							ChatUserBean chatUserBean = msg.getUserBean();
							if (chatBean != null) {

								group.nick = chatUserBean.getNick();
								group.uid = chatUserBean.getUid();
								group.content = chatBean.getContent();

								group.date = chatBean.getTime();
								group.type = chatBean.getType();
								group.status = chatBean.getFlag();
							}
						}
					} else if (group.groupType == 3) {
						// Notification row: idinTabel points at a qunnotif _id. That
						// notification's content and date become the preview, with a fixed nick
						// and a fixed drawable head icon.
						String where = "_id=?";
						String[] wheres2 = new String[] { String
								.valueOf(group.idinTabel) };
						Cursor cursor2 = dbHelper.query("qunnotif",
								new String[] { "_id", "muid", "uid", "nick",
										"head", "qname", "icon", "qinmi",
										"status", "msgid", "isdo", "con",
										"date", "type", "qid", "res_int1" },
								where, wheres2, null);
						ChatNotificationBean qunNotificationBean = null;
						if (cursor2 != null) {
							if (cursor2.moveToFirst()) {

								qunNotificationBean = new ChatNotificationBean();
								qunNotificationBean.fillCursor(cursor2);

							}
						}
						AsyncUtils.closeCursor(cursor2);
						if (qunNotificationBean != null) {
							group.content = qunNotificationBean.getContent();
							group.date = qunNotificationBean.getDate();
							group.nick = "后宫通知";
							group.headface = "drawable://2130837663";
						}
					} else if (group.groupType == 0) {

						// Private row: the peer is whichever side is not the current user. For
						// example, with current user 10, uid 10 and touid 20, the FrdT lookup is
						// for 20.
						User user = getUserById(group.uid == meiid ? group.touid
								: group.uid);
						if (user != null) {
							group.nick = user.nickname;
							group.headface = user.getFace();
							group.lableIcon = user.titles;
							group.vipType = user.getVipType();
						}
						// The preview comes from the MsgT row whose _id equals idinTabel. When
						// that row is gone, content stays null and is replaced by the fixed
						// deleted-message text below.
						loadGroupLastMsg(group);
						if (group.content == null) {
							group.content = "信息已被删";
						}

					}
				}
				ChatGroupEntity.addCache(group);
				groups.add(group);
			}
		}

		AsyncUtils.closeCursor(cursor);

		return groups;
	}

	/**
	 * Copies content, tp, tm and res_int3 of the MsgT row whose _id is idinTabel into the group;
	 * res_int3 is the column updateDialogueSend fills from the dialogue flag. The group is left
	 * unchanged when no row matches, and the cursor is closed in finally even if a column read
	 * throws.
	 */
	private synchronized void loadGroupLastMsg(ChatGroupEntity group) {
		String where = "_id=?";
		String[] wheres3 = new String[] { String.valueOf(group.idinTabel) };
		Cursor msgcursor = dbHelper.queryWithSort("MsgT",
				Columns.msgColumns, where, wheres3,
				null, null);
		try {
			if (msgcursor != null && msgcursor.moveToFirst()) {
				group.content = msgcursor.getString(msgcursor
						.getColumnIndex("content"));
				group.type = msgcursor.getInt(msgcursor
						.getColumnIndex("tp"));
				group.date = msgcursor.getLong(msgcursor
						.getColumnIndex("tm"));
				group.status = msgcursor.getInt((msgcursor
						.getColumnIndex("res_int3")));
			}
		} finally {
			AsyncUtils.closeCursor(msgcursor);
		}
	}

	/**
	 * Reads one window of a private conversation. Rows are sorted newest first (tm, then msgid)
	 * with limit currentPage,20, so currentPage is a row offset. cursorToDialogues reverses them,
	 * so the returned list runs oldest to newest.
	 */
	public MArrayList<Dialogue> getDialoguesByGrp(User user, String grp,
			int currentPage) {

		String where2 = "grp=?";
		String[] wheres2 = new String[] { grp };
		Cursor msgcursor = dbHelper.queryWithSort("MsgT", Columns.msgColumns,
				where2, wheres2, "tm desc ,msgid desc", (currentPage) + ",20");

		return cursorToDialogues(msgcursor, user);
	}
	
	/**
	 * Returns every message of the conversation with tm strictly greater than start, with no
	 * limit, ordered oldest first after cursorToDialogues.
	 */
	public MArrayList<Dialogue> getDialoguesByGrpAfter(User user, String grp,
			long start) {
		
		String where2 = "grp=? and tm>?";
		String[] wheres2 = new String[] { grp, String.valueOf(start) };
		Cursor msgcursor = dbHelper.query("MsgT", Columns.msgColumns,
				where2, wheres2, "tm desc,msgid desc");
		
		return cursorToDialogues(msgcursor, user);
	}

	/**
	 * Walks the cursor from its last row back to the first, turning a newest-first cursor into an
	 * oldest-first list; rows with tm 300, 200, 100 come out as 100, 200, 300. It closes the
	 * cursor, and a null or empty cursor gives an empty list.
	 */
	private static MArrayList<Dialogue> cursorToDialogues(Cursor cursor,
			User user) {
		MArrayList<Dialogue> dialogues = new MArrayList<Dialogue>();
		if (cursor != null) {
			if (cursor.moveToLast()) {
				do {
					dialogues.add(Dialogue.fromMsgCursor(cursor, user));
				} while (cursor.moveToPrevious());
			}
			AsyncUtils.closeCursor(cursor);
		}

		return dialogues;
	}

	/**
	 * Maps a dialogue to a MsgT row. maxTimeSql runs with the dialogue's group to get the latest
	 * stored tm, and the time check may set dialogue.status to 1 before it is stored in stat. For
	 * example, a last tm of 1,000,000 and a new date of 1,400,000 differ by 400,000 ms, which is
	 * above 300,000, so status becomes 1. primsgid and msgid hold the same id, and read starts at
	 * 1 until markGroupRead clears it.
	 */
	private ContentValues dialogueToValues(String maxTimeSql, Dialogue dialogue) {
		Cursor cursor = dbHelper.rawQuery(maxTimeSql,
				new String[] { dialogue.mesgrp });
		if (cursor != null && cursor.moveToFirst()) {
			long lastTime = cursor.getLong(0);
			// more than five minutes since the group's latest message
			if (dialogue.date - lastTime > 300000L) {
				dialogue.status = 1;
			}
		}
		AsyncUtils.closeCursor(cursor);

		ContentValues values = new ContentValues();
		values.put("primsgid", dialogue.msgid);
		values.put("primsgtime", dialogue.date);
		values.put("suid", dialogue.uid);
		values.put("grp", dialogue.mesgrp);
		values.put("content", dialogue.content);
		values.put("urlcontent", dialogue.getUrl());
		values.put("msgid", dialogue.msgid);
		values.put("tp", dialogue.type);
		values.put("tm", dialogue.date);
		values.put("stat", dialogue.status);
		values.put("read", 1);
		values.put("send", dialogue.sendStatus);
		values.put("res_int1", dialogue.duration);
		values.put("res_int2", dialogue.click);
		values.put("res4", dialogue.getDescribe());
		// res5 stores the string form of whatever PriChatGap.updatePriGapTime returns for this
		// group and date.
		values.put("res5", String.valueOf(PriChatGap.updatePriGapTime(
				dialogue.mesgrp, dialogue.date)));
		// Gifts are stored only for type 51. For example, gifts (1, rose, 2) and (5, cake, 1)
		// build 1,rose,2;5,cake,1; and the trailing semicolon is then cut. An empty gift list
		// stores an empty string.
		if (dialogue.type == 51 && dialogue.gifts != null) {
			// gifts stored as "id,name,count" entries separated by ';'
			String gifts = "";
			for (Gift gift : dialogue.gifts) {
				gifts = gifts + gift.id + "," + gift.name + "," + gift.count + ";";
			}
			values.put("gft", gifts.length() > 0 ? gifts.substring(0,
					gifts.length() - 1) : gifts);
		}
		return values;
	}

	/**
	 * Inserts a dialogue only when it is not stored yet. A dialogue with sendStatus 4 is looked up
	 * by its server msgid, any other by its local row id (idinTabel). When a row is found nothing
	 * is written and 0 is returned. Otherwise the new row id is returned and also written back
	 * into the dialogue. An exception returns the id reached so far, which is 0 before the insert.
	 */
	public int saveDialogue(Dialogue dialogue) {
		Cursor cursor = null;
		int id = 0;
		try {
			String where;
			String[] wheres;
			if (dialogue.sendStatus != 4) {
				where = "_id=?";
				wheres = new String[] { "" + dialogue.getIdinTabel() };
			} else {
				where = "msgid=?";
				wheres = new String[] { "" + dialogue.msgid };
			}
			cursor = dbHelper.query("MsgT", Columns.msgColumns, where, wheres,
					null);
			if (cursor != null && cursor.moveToFirst()) {
				id = 0;
			} else {
				id = (int) dbHelper.insert("MsgT", dialogueToValues(
						"select max(tm) from MsgT where grp=?", dialogue));
				dialogue.setIdinTabel(id);
			}
		} catch (Exception e) {
			return id;
		} finally {
			AsyncUtils.closeCursor(cursor);
		}
		return id;
	}

	/**
	 * Inserts without the duplicate check of saveDialogue and does not write the new row id back
	 * into the dialogue.
	 */
	public int insertDialogue(Dialogue dialogue) {
		return (int) dbHelper.insert("MsgT", dialogueToValues(
				"select max(tm) from MsgT where grp=?", dialogue));
	}

	/**
	 * Updates the MsgT row at the dialogue's local id with its send status, description and flag
	 * (res_int3). Only at sendStatus 4 are msgid, tm, primsgid and primsgtime replaced with the
	 * server id and date; other states keep the values written at insert. Returns the update
	 * result.
	 */
	public int updateDialogueSend(Dialogue dialogue) {
		String where = "_id=?";
		String[] wheres = new String[] { String.valueOf(dialogue.getIdinTabel()) };

		ContentValues values = new ContentValues();
		values.put("send", dialogue.sendStatus);
		values.put("res4", dialogue.getDescribe());
		values.put("res_int3", dialogue.flag);
		if (dialogue.sendStatus == 4) {
			values.put("msgid", dialogue.msgid);
			values.put("tm", dialogue.date);
			try {
				values.put("primsgid", dialogue.msgid);
				values.put("primsgtime", dialogue.date);
			} catch (Exception e) {
			}
		}
		return dbHelper.update("MsgT", values, where, wheres);
	}

	/**
	 * Removes every message of one private conversation; the matching chatgrp row is left as it
	 * is.
	 */
	public int deleteDialoguesByGrp(String grp) {
		String where2 = "grp=?";
		String[] wheres2 = new String[] { grp };
		return dbHelper.deleteSilently("MsgT", where2, wheres2);
	}

	/**
	 * Deletes MsgT rows by server msgid; the parameter dialogID is bound to the msgid column.
	 */
	public int deleteDialogueByMsgid(long dialogID) {
		String where2 = "msgid=?";
		String[] wheres2 = new String[] { String.valueOf(dialogID) };
		return dbHelper.deleteSilently("MsgT", where2, wheres2);
	}
	
	/**
	 * Empties MsgT and chatgrp for every user, with no muid filter.
	 */
	public void clearDialogueAndGroups() {		
		dbHelper.deleteSilently("MsgT", null, null);
		dbHelper.deleteSilently("chatgrp", null, null);
	}

	/**
	 * Upserts a conversation-list row without counting a new message: num is always reset to 0 and
	 * res_int2 is set to 2. The match key depends on groupType: grp for 0, qid with muid and type
	 * for 2, and muid with type for 3, which gives a user one notification row. An update leaves
	 * grp, qid and type as stored, while an insert writes them. Returns the update or insert
	 * result.
	 */
	public long saveChatGroupSimple(ChatGroupEntity group) {
		String where = null;
		String[] wheres = null;

		if (group.groupType == 0) {
			where = "grp=?";
			wheres = new String[] { group.mesgrp };
		} else if (group.groupType == 2) {
			where = "qid=? AND muid=? AND type=?";
			wheres = new String[] { String.valueOf(group.qid),
					String.valueOf(group.myid), String.valueOf(group.groupType) };
		} else if (group.groupType == 3) {
			where = "muid=? AND type=?";
			wheres = new String[] { String.valueOf(group.myid),
					String.valueOf(group.groupType) };
		}

		Cursor cursor = dbHelper.query("chatgrp",
				Columns.chatGrpColumns, where, wheres, null);

		long rowid;

		ChatGroupEntity group2 = null;
		if (cursor != null && cursor.moveToFirst()) {
			group2 = ChatGroupEntity.fromGrpCursor(cursor);
		}

		if (group2 != null) {
			ContentValues values = new ContentValues();
			values.put("muid", group.myid);
			values.put("lmsg", group.idinTabel);
			values.put("num", 0);
			values.put("top", group.topped);
			values.put("ltm", group.date);
			values.put("suid", group.uid);
			values.put("res_int2", 2);
			values.put("res4", group.prefix);
			rowid = dbHelper.update("chatgrp", values, where, wheres);
		} else {
			ContentValues values = new ContentValues();
			values.put("muid", group.myid);
			values.put("suid", group.uid);
			values.put("grp", group.mesgrp);
			values.put("lmsg", group.idinTabel);
			values.put("num", 0);
			values.put("top", group.topped);
			values.put("ltm", group.date);
			values.put("qid", group.qid);
			values.put("type", group.groupType);
			values.put("res_int2", 2);
			values.put("res4", group.prefix);
			rowid = dbHelper.insert("chatgrp", values);
		}

		AsyncUtils.closeCursor(cursor);

		return rowid;
	}

	/**
	 * Upserts a conversation-list row for a message and keeps the unread count in num. Types 0 and
	 * 4 match on grp and type, type 2 on qid, muid and type, and type 3 on muid and type. For an
	 * existing row, a local broadcast carrying that row's id and the new content and type is sent
	 * before the row is updated. Returns the update or insert result.
	 */
	public long saveChatGroup(ChatGroupEntity group) {

		String where = null;
		String[] wheres = null;

		if (group.groupType == 0) {
			where = "grp=? AND type=?";
			wheres = new String[] { group.mesgrp,
					String.valueOf(group.groupType) };
		} else if (group.groupType == 2) {
			where = "qid=? AND muid=? AND type=?";
			wheres = new String[] { String.valueOf(group.qid),
					String.valueOf(group.myid), String.valueOf(group.groupType) };
		} else if (group.groupType == 3) {
			where = "muid=? AND type=?";
			wheres = new String[] { String.valueOf(group.myid),
					String.valueOf(group.groupType) };
		} else if (group.groupType == 4) {
			where = "grp=? AND type=?";
			wheres = new String[] { group.mesgrp,
					String.valueOf(group.groupType) };
		}

		Cursor cursor = dbHelper.query("chatgrp",
				Columns.chatGrpColumns, where, wheres, null);

		long rowid;

		ChatGroupEntity group2 = null;
		if (cursor != null && cursor.moveToFirst()) {
			group2 = ChatGroupEntity.fromGrpCursor(cursor);
		}

		if (group2 != null) {
			Intent intent = new Intent("com.beibei.reciver.single.refresh_primsg");
			intent.putExtra("group_db_id", group2.id);
			intent.putExtra("group_db_content", group.content);
			intent.putExtra("group_db_type", group.type);
			LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).sendBroadcast(intent);
			
			ContentValues values = new ContentValues();
			values.put("muid", group.myid);
			values.put("lmsg", group.idinTabel);

			// 当前会话双方消息
			if (group.groupType == 0) {
				// Private conversations gain one unread per saved message; a stored num of 3
				// becomes 4, and that value is also left in group.noRead.
				int num = group2.noRead;
				group.noRead = num + 1;

				values.put("num", group.noRead);
			} else if (group.groupType == 3) { // 后宫
				// Notification rows only count up when the last-item id has changed and the stored
				// id is not -2, so saving the same idinTabel again keeps the count.
				if (group.idinTabel != group2.idinTabel
						&& group2.idinTabel != -2) {
					group.noRead = group2.noRead + 1;
					values.put("num", group.noRead);
				}
			}
			values.put("top", group.topped);
			values.put("ltm", group.date);
			values.put("suid", group.uid);
			values.put("res4", group.prefix);
			rowid = dbHelper.update("chatgrp", values, where, wheres);
		} else {

			ContentValues values = new ContentValues();
			values.put("muid", group.myid);
			values.put("suid", group.uid);
			values.put("grp", group.mesgrp);
			values.put("lmsg", group.idinTabel);
			// A new row keeps the caller's noRead only when topped is 2, the value setQunTop
			// writes. Any other new row starts at 1 unread.
			if (group.topped == 2) {
				values.put("num", group.noRead);
			} else {
				group.noRead = 1;
				values.put("num", group.noRead);
			}

			values.put("top", group.topped);
			values.put("ltm", group.date);
			values.put("qid", group.qid);
			values.put("type", group.groupType);
			values.put("res4", group.prefix);
			rowid = dbHelper.insert("chatgrp", values);
		}
		AsyncUtils.closeCursor(cursor);
		return rowid;
	}

	/**
	 * Stores a system notice unless an identical one exists, matched by current user, source, type
	 * and date. A duplicate returns 0 without a write, as does a null inform. Otherwise the insert
	 * result is returned and the row starts unread (isread 0).
	 */
	public long saveSysMsg(Inform inform) {
		long rtaL = 0;
		long meid = SolraLixTigerApp.getInstance().getMuid();
		if (inform != null) {
			String where = "uid=? AND exhuid=? AND ntype=? AND ndate=?";

			String[] wheres = new String[] { String.valueOf(meid),
					String.valueOf(inform.extid), String.valueOf(inform.type),
					String.valueOf(inform.date) };
			Cursor cursor = dbHelper.query("sysmsg", new String[] { "_id" },
					where, wheres, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					cursor.close();
					return rtaL;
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
			values.put("uid", meid);
			values.put("touid", inform.touid);
			values.put("isread", 0);
			rtaL = dbHelper.insert("sysmsg", values);
		}

		return rtaL;

	}

	/**
	 * Runs deleteSilently on every sysmsg row from sourceId to the current user and returns that
	 * result.
	 */
	public int countSysMsgs(long sourceId) {
		long meid = SolraLixTigerApp.getInstance().getMuid();
		String where = "uid=? AND exhuid=?";
		String[] wheres = new String[] { String.valueOf(meid),
				String.valueOf(sourceId) };

		return dbHelper.deleteSilently("sysmsg", where, wheres);
	}

	/**
	 * Reads notices from one source to the current user, newest first. The limit page,500 makes
	 * page a row offset, with up to 500 rows per call.
	 */
	public MArrayList<Inform> getSysMsgs(long touid, int page) {
		long meid = SolraLixTigerApp.getInstance().getMuid();
		String where = "uid=? AND exhuid=?";
		String[] wheres = new String[] { String.valueOf(meid),
				String.valueOf(touid) };

		Cursor cursor = dbHelper.queryWithSort("sysmsg", new String[] {
				"ntype", "ncon", "name", "ndate", "headface", "exhuid",
				"exnick", "isread", "touid" }, where, wheres, "ndate desc ",
				page + "," + 500);

		MArrayList<Inform> informs = new MArrayList<Inform>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				Inform inform = new Inform();
				inform.type = cursor.getInt(cursor.getColumnIndex("ntype"));
				inform.content = cursor.getString(cursor
						.getColumnIndex("ncon"));
				inform.name = cursor.getString(cursor.getColumnIndex("name"));
				inform.date = cursor.getLong(cursor.getColumnIndex("ndate"));
				inform.headface = cursor.getString(cursor
						.getColumnIndex("headface"));
				inform.extid = cursor.getLong(cursor.getColumnIndex("exhuid"));
				inform.name = cursor.getString(cursor.getColumnIndex("exnick"));
				inform.touid = cursor.getLong(cursor.getColumnIndex("touid"));
				informs.add(inform);
			}
		}

		AsyncUtils.closeCursor(cursor);
		return informs;
	}

	/**
	 * Builds a User from the cached friend row in FrdT, reading nick, head, gen, labl and the VIP
	 * type kept in res_int1. Returns null when no row exists or any exception occurs.
	 */
	public User getUserById(long uid) {
		String where = "uid=?";
		String[] wheres = new String[] { String.valueOf(uid) };
		Cursor cursor = null;
		User user = null;
		try {
			cursor = dbHelper.query("FrdT", Columns.frdColumns, where, wheres,
					null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					user = new User();
					user.uid = cursor.getLong(cursor.getColumnIndex("uid"));
					user.nickname = cursor.getString(cursor
							.getColumnIndex("nick"));
					user.setFace(cursor.getString(cursor
							.getColumnIndex("head")));
					user.gender = cursor.getInt(cursor.getColumnIndex("gen"));
					user.titles = cursor.getString(cursor
							.getColumnIndex("labl"));
					user.setVipType(cursor.getInt(cursor
							.getColumnIndex("res_int1")));
				}
			}
		} catch (Exception e) {
		} finally {
			AsyncUtils.closeCursor(cursor);
		}
		return user;
	}

	/**
	 * Joins the uids into a comma list and passes it, with the group id, to
	 * ChatNotifier.searchQun. For example, a set holding 7 and 9 first builds ,7,9 and then drops
	 * the leading comma. The order follows HashSet iteration, and an empty set sends nothing.
	 */
	private static final void sendUidList(HashSet<Long> list, long qid) {
		Iterator<Long> it = list.iterator();
		String uids = "";
		while (it.hasNext()) {
			long uid = it.next();
			uids += "," + uid;
		}

		if (uids.indexOf(",") != -1) {
			uids = uids.substring(1);
		}
		if (uids != null && uids.length() > 1)
			ChatNotifier.searchQun(qid, uids);

	}

	/**
	 * Loads group messages with gid above action.startgid into action.chatMsgs in ascending gid
	 * order. The query keeps rows with muid 0 or the current user, which is how chatBeanToValues
	 * marks shared rows and rows with msgid and gid of -1000. It takes the 20 highest such gids
	 * and walks from the lowest of them upward. With check on, it copies the last gid reached
	 * without a jump into startgid and startid, but only if no jump was found. Senders lacking a
	 * head image are collected and sent through sendUidList.
	 */
	public GetMsgAction fetchNewerMsgs(GetMsgAction action) {

		MArrayList<ChatMsg> list = new MArrayList<ChatMsg>();

		String where = "qid=? AND muid in(?,?) AND gid>?";
		long qid = action.qid;
		String[] wheres = new String[] { String.valueOf(qid),
				String.valueOf(SolraLixTigerApp.getInstance().getMuid()), "0",
				String.valueOf(action.startgid) };

		Cursor cursor = dbHelper.queryWithSort("chat_msg",
				Columns.chatMsgColumns, where, wheres, "gid desc,_id desc",
				"0,20");

		if (cursor != null) {
			// Starting at the last row gives the lowest gid in the window; that first message only
			// seeds startgid and startid.
			if (cursor.moveToLast()) {
				long startid = 0;
				long startgid = 0;

				HashSet<Long> uidSet = new HashSet<Long>();

				ChatBean.initIndex(cursor);

				ChatMsg chatMsg = cursorToChatMsg(cursor, qid, uidSet);

				list.add(0, chatMsg);

				startgid = chatMsg.getChatBean().getGid();
				startid = chatMsg.getChatBean().getMsgid();

				while (cursor.moveToPrevious()) {
					chatMsg = cursorToChatMsg(cursor, qid, uidSet);

					list.add(chatMsg);
					if (!action.breakfind && action.check) {
						// A jump of more than one gid marks a gap. For example, after 101 the gids
						// 102 and 105 leave startgid at 102 and set breakfind. Later rows are
						// still added but no longer checked, and only rows reached without a gap
						// start fetchChatBeanDetail.
						if ((chatMsg.getChatBean().getGid() - startgid) > 1) {
							
							action.breakfind = true;
							continue;
						}
						startgid = chatMsg.getChatBean().getGid();
						startid = chatMsg.getChatBean().getMsgid();
						fetchChatBeanDetail(chatMsg.getChatBean());
					}
				}

				if (!action.breakfind && action.check) {
					action.startid = startid;
					action.startgid = startgid;
				}
				sendUidList(uidSet, qid);
			}
		}

		AsyncUtils.closeCursor(cursor);
		action.chatMsgs = list;
		return action;
	}

	/**
	 * Wraps the current cursor row in a ChatMsg. A row whose gid or msgid is -1000 takes its
	 * sender uid from the owner (huid) of the stored qun row. A sender other than uid 0 whose
	 * cached ChatUserBean has no head image is added to uidset when a set is given. Type 200
	 * messages also get plugin info from LocalDbManager by app id. Callers run ChatBean.initIndex
	 * on the cursor before this.
	 */
	private ChatMsg cursorToChatMsg(Cursor cursor, long qid,
			HashSet<Long> uidset) {
		ChatMsg chatMsg = new ChatMsg();

		ChatBean chatBean = new ChatBean();

		chatBean.fillCursor(cursor);

		chatMsg.setChatBean(chatBean);
		if(chatBean.getGid()==-1000||chatBean.getMsgid()==-1000){
			ChatGroupBean chatGroup = getQunBean(
					qid, SolraLixTigerApp.getInstance().getMuid());
			if(chatGroup!=null){
				chatBean.setUid(chatGroup.getHuid());
			}
		}


		ChatUserBean chatUser = ChatUserBean.getUser(chatBean.getUid(), qid);

		if (chatBean.getUid() != 0 && TextUtils.isEmpty(chatUser.getHeadFace())) {
			if (uidset != null)
				uidset.add(chatBean.getUid());
		}

		if (chatBean.getType() == 200) {
			chatMsg.setPluginInfo(LocalDbManager.getInstance().loadPlugin(
					chatBean.getAppId()));
		} else if (chatBean.getScope() == 4 && chatBean.getType() == 1) {
			chatBean.getAppId();
		}
		return chatMsg;
	}

	/**
	 * Only a bean whose all flag and site are both 0 starts a ChatListTask on the pool for its
	 * group and msgid, with a ChatBeanCallback bound to this store and the bean. full is the
	 * chat_msg column that chatBeanToValues writes from getAll().
	 */
	private void fetchChatBeanDetail(ChatBean chatBean) {
		if (chatBean.getAll() == 0 && chatBean.getSite() == 0) {
			AsyncTaskExecutor.executeOnPool(new ChatListTask(chatBean.getQid(), chatBean.getMsgid(),
					new ChatBeanCallback(this, chatBean)), new Void[0]);
			
		}

	}

	/**
	 * Loads up to 20 group messages with gid below action.startgid. The query returns them nearest
	 * first, and each is inserted at the front, so action.chatMsgs ends in ascending gid order.
	 * With check on, the gap test runs downward from the given start: start 50 with rows 49, 48,
	 * 45 stops at 48 and sets breakfind. startgid and startid move only when no gap appears. Every
	 * row up to the gap, including the first, goes to fetchChatBeanDetail.
	 */
	public GetMsgAction fetchOlderMsgs(GetMsgAction action) {

		MArrayList<ChatMsg> list = new MArrayList<ChatMsg>();

		String where = "qid=? AND muid in(?,?) AND gid<?";
		long qid = action.qid;
		String[] wheres = new String[] { String.valueOf(qid),
				String.valueOf(SolraLixTigerApp.getInstance().getMuid()), "0",
				String.valueOf(action.startgid) };

		Cursor cursor = dbHelper.queryWithSort("chat_msg",
				Columns.chatMsgColumns, where, wheres,
				"gid desc,_id desc", "0,20");

		if (cursor != null) {
			HashSet<Long> uidSet = new HashSet<Long>();

			long startid = 0;
			long startgid = 0;
			ChatMsg chatMsg;
			ChatBean.initIndex(cursor);
			
			startgid = action.startgid;
			startid = action.startid;
			while (cursor.moveToNext()) {
				chatMsg = cursorToChatMsg(cursor, qid, uidSet);

				list.add(0, chatMsg);
				if (!action.breakfind && action.check) {
					if ((startgid - chatMsg.getChatBean().getGid()) > 1) {

						action.breakfind = true;
						continue;
					}
					
					startgid = chatMsg.getChatBean().getGid();
					startid = chatMsg.getChatBean().getMsgid();
					fetchChatBeanDetail(chatMsg.getChatBean());
				}

			}

			if (!action.breakfind && action.check) {
				action.startid = startid;
				action.startgid = startgid;
			}
			sendUidList(uidSet, qid);
		}
		AsyncUtils.closeCursor(cursor);
		action.chatMsgs = list;
		return action;
	}

	/**
	 * Returns the group message whose msgid equals action.startid, or null. No member look-up is
	 * queued, because no uid set is passed.
	 */
	public ChatMsg getChatMsgByMsgId(GetMsgAction action) {
		ChatMsg chatMsg = null;
		String[] wheres = new String[] { String.valueOf(action.startid) };
		Cursor cursor = dbHelper.query("chat_msg", Columns.chatMsgColumns,
				"msgid=? ", wheres, null);
		if (cursor != null && cursor.moveToFirst()) {
			ChatBean.initIndex(cursor);
			chatMsg = cursorToChatMsg(cursor, action.qid, null);
		}
		AsyncUtils.closeCursor(cursor);
		return chatMsg;
	}

	/**
	 * Deletes the current user's sysgrp rows whose ntype is in the list, built the same way as in
	 * getSysGroupsByTypes, and returns deleteSilently's result.
	 */
	public int deleteSysGroupTypes(int... types) {
		long meid = SolraLixTigerApp.getInstance().getMuid();

		StringBuilder typeStr = new StringBuilder();
		typeStr.append("(");
		for (int i = 0; i < types.length; i++) {
			typeStr.append(types[i]);
			if(i<types.length-1){
				typeStr.append(",");
			}
		}
		typeStr.append(")");

		String where = "uid=" + String.valueOf(meid) + " AND ntype IN"
				+ typeStr.toString();

		return dbHelper.deleteSilently("sysgrp", where, null);
	}

	/**
	 * Deletes the group-chat conversation rows (type 2) of one group for every muid.
	 */
	public int deleteQunGroups(long qid) {
		String where = "qid=? AND type=?";
		String[] wheres = new String[] { String.valueOf(qid), "2" };
		return dbHelper.deleteSilently("chatgrp", where, wheres);
	}

	/**
	 * Stores a click value in res_int1 of a chat_msg row, the column insertChatMsg fills from
	 * getClick().
	 */
	public void updateClick(int id, int value) {
		String where = "_id=?";

		String[] wheres = new String[] { String.valueOf(id) };

		ContentValues values = new ContentValues();

		values.put("res_int1", value);

		dbHelper.update("chat_msg", values, where, wheres);
	}

	/**
	 * Reads the pset column of the first matching qun row. Returns 0 when none is found or the
	 * query throws.
	 */
	public int getQunPset(long qid, long meid) {

		String where = "qid=? AND muid=?";
		String[] wheres = new String[] { String.valueOf(meid),
				String.valueOf(qid) };
		int pset = 0;
		Cursor cursor = null;
		try {
			cursor = dbHelper.query("qun", new String[] { "pset" }, where,
					wheres, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {

					pset = cursor.getInt(cursor.getColumnIndex("pset"));
				}
			}
		} catch (Exception e) {
		} finally {
			AsyncUtils.closeCursor(cursor);
		}

		return pset;
	}

	/**
	 * Writes pset into the qun row found with the same clause and arguments as getQunPset.
	 */
	public void updateQunPset(long qid, long meid, int pset) {
		String where = "qid=? AND muid=?";
		String[] wheres = new String[] { String.valueOf(meid),
				String.valueOf(qid) };

		ContentValues values = new ContentValues();
		values.put("pset", pset);

		dbHelper.update("qun", values, where, wheres);
	}

	/**
	 * Replaces urlcontent of one MsgT row, the column dialogueToValues fills from getUrl().
	 */
	public void updateDialogueUrl(int id, String url) {
		String where = "_id=?";

		String[] wheres = new String[] { String.valueOf(id) };

		ContentValues values = new ContentValues();

		values.put("urlcontent", url);

		dbHelper.update("MsgT", values, where, wheres);
	}

	/**
	 * Writes res_int2 of one MsgT row, where dialogueToValues keeps the dialogue's click value.
	 */
	public void setMsgRes2(int id, int value) {
		String where = "_id=?";

		String[] wheres = new String[] { String.valueOf(id) };

		ContentValues values = new ContentValues();

		values.put("res_int2", value);

		dbHelper.update("MsgT", values, where, wheres);
	}

	/**
	 * Replaces url of one chat_msg row, found by its local _id.
	 */
	public void setChatMsgUrl(int id, String url) {
		String where = "_id=?";

		String[] wheres = new String[] { String.valueOf(id) };

		ContentValues values = new ContentValues();

		values.put("url", url);

		dbHelper.update("chat_msg", values, where, wheres);
	}

	/**
	 * Clears the unread count of a private conversation and resets its top value to 0. It then
	 * sets read=0 on the conversation's MsgT rows that still hold another value; dialogueToValues
	 * inserts rows with read 1. A null grp does nothing.
	 */
	public void markGroupRead(String grp) {
		if (null != grp) {
			ContentValues values = new ContentValues();

			String where2 = "grp=? AND type=?";

			String[] wheres2 = new String[] { grp, "0" };

			values.put("num", 0);
			values.put("top", 0);
			dbHelper.update("chatgrp", values,
					where2, wheres2);

			ContentValues values2 = new ContentValues();

			values2.put("read", 0);
			dbHelper.update("MsgT", values2,
					"grp=? and read!=?", new String[] { grp, "0" });

		}
	}

	/**
	 * Rewrites the chat_msg row at the bean's local id with msgid, gid, date, content, url, site,
	 * status, flag and description. uid, qid, full, scope, type and muid are left as stored, so a
	 * row inserted with the current user's muid keeps it.
	 */
	public int updateChatMsg(ChatBean chatBean) {
		String where = "_id=?";
		String[] wheres = new String[] { "" + chatBean.getIdinTabel() };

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
		return dbHelper.update("chat_msg", values, where, wheres);

	}

	/**
	 * Chooses the write path by site: 1 inserts only when the local _id is free, and any other
	 * value upserts by msgid. Returns -1 for a null bean, a skipped write or an error; the long
	 * results are cast to int.
	 */
	public int saveChatMsg(ChatBean chatBean) {
		if (chatBean != null) {
			if (chatBean.getSite() == 1) {
				return (int) insertChatMsgIfAbsent(chatBean);
			} else {
				return (int) upsertChatMsg(chatBean);
			}
		}
		return -1;
	}

	/**
	 * A bean whose msgid and gid are both -1000 is matched only among rows with muid 0 or the
	 * current user, because every such bean shares that msgid. Other beans match on msgid alone.
	 */
	private long upsertChatMsg(ChatBean chatBean) {
		String where = null;
		String[] wheres = null;
		Cursor cursor = null;

		if (chatBean.getMsgid() == -1000 && chatBean.getGid() == -1000) {
			where = "msgid=? AND muid in(?,?)";
			wheres = new String[] {
					chatBean.getMsgid() + "",
					String.valueOf(SolraLixTigerApp.getInstance().getMuid()),
					"0" };
		} else {
			where = "msgid=?";
			wheres = new String[] { chatBean.getMsgid() + "" };
		}
		try {
			cursor = dbHelper.queryWithSort("chat_msg", new String[] { "_id",
					"full" }, where, wheres, null, null);

			// An existing row is overwritten only while its full column is 0. Once full is set,
			// for example by markPostDeleted, -1 is returned and the row keeps its content. A
			// missing row goes to insertChatMsg.
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int full = cursor.getInt(cursor.getColumnIndex("full"));
					if (full == 0) {
						int id = cursor.getInt(cursor.getColumnIndex("_id"));

						ContentValues values = chatBeanToValues(chatBean);

						return dbHelper.update("chat_msg", values, "_id=?",
								new String[] { String.valueOf(id) });
					} else {
						return -1;
					}

				} else {
					return insertChatMsg(chatBean);
				}
			} else {
				return insertChatMsg(chatBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			AsyncUtils.closeCursor(cursor);
		}
	}

	/**
	 * Inserts unless a chat_msg row already has the bean's local id. Returns -1 when one exists or
	 * on an exception, and the insert result otherwise.
	 */
	private long insertChatMsgIfAbsent(ChatBean chatbean) {
		Cursor cursor = null;
		try {
			cursor = dbHelper.queryWithSort("chat_msg",
					new String[] { "_id" }, "_id=?",
					new String[] { chatbean.getIdinTabel() + "" }, null,
					null);
			if (cursor != null && cursor.moveToFirst()) {
				return -1;
			} else {
				return insertChatMsg(chatbean);
			}
		} catch (Exception e) {
		} finally {
			AsyncUtils.closeCursor(cursor);
		}
		return -1;
	}

	/**
	 * Adds three columns to the shared set: the description (res5), the click count (res_int1) and
	 * the value QunChatGap.updateGapTime returns for the group and time (res_int2). These three
	 * are written only on insert, not by the update in upsertChatMsg.
	 */
	private long insertChatMsg(ChatBean chatbean) {

		ContentValues values = chatBeanToValues(chatbean);
		values.put("res5", chatbean.getDescribe());
		values.put("res_int1", chatbean.getClick());

		values.put("res_int2", QunChatGap.updateGapTime(chatbean.getQid(),
				chatbean.getTime()));
		return dbHelper.insert("chat_msg", values);
	}

	/**
	 * Maps the bean to the chat_msg columns shared by insert and update. muid is the current user
	 * only for beans with msgid and gid both -1000, and 0 for all others, which is why the reading
	 * queries filter on muid in (current user, 0).
	 */
	private static ContentValues chatBeanToValues(ChatBean chatbean) {
		ContentValues values = new ContentValues();
		values.put("msgid", chatbean.getMsgid());
		values.put("uid", chatbean.getUid());
		values.put("gid", chatbean.getGid());
		values.put("qid", chatbean.getQid());
		values.put("date", chatbean.getTime());
		values.put("con", chatbean.getContent());
		values.put("url", chatbean.getUrl());
		values.put("full", chatbean.getAll());
		values.put("scope", chatbean.getScope());
		values.put("type", chatbean.getType());
		values.put("site", chatbean.getSite());
		values.put("status", chatbean.getStatus());
		values.put("flag", chatbean.getFlag());
		values.put("gameid", chatbean.getAppId());
		values.put("localid", chatbean.getLocalId());
		values.put("res4", chatbean.getTl());
		if (chatbean.getMsgid() == -1000 && chatbean.getGid() == -1000) {
			values.put("muid", SolraLixTigerApp.getInstance().getMuid());
		} else {
			values.put("muid", 0);
		}
		return values;
	}

	/**
	 * Returns the first chat_msg row with this msgid as a ChatBean, or null when none matches.
	 */
	public ChatBean getChatBeanByMsgid(int msgid) {
		String where = "msgid=?";
		String[] wheres = new String[] { String.valueOf(msgid) };

		Cursor cursor = dbHelper.query("chat_msg", Columns.chatMsgColumns, where,
				wheres, null);
		ChatBean.initIndex(cursor);

		ChatBean chatBean = null;
		if (cursor != null && cursor.moveToFirst()) {
			chatBean = new ChatBean();
			chatBean.fillCursor(cursor);
		}

		return chatBean;
	}

	/**
	 * Keeps the highest gid seen for a group. If the stored lasgid is below the given one it is
	 * updated. Otherwise nothing is written and the stored value is returned, so stored 120 with
	 * given 100 returns 120. Without a qun row, a bare row with qid, muid and lasgid is inserted.
	 */
	public long updateQunLastGid(long qid, long meid, long lastgid) {
		Logger.debug("Message", "update lastid qid:" + qid + " lastid:"
				+ lastgid);
		ChatGroupBean group = getQunBean(qid,
				meid);

		if (group != null) {
			long lastgid2 = group.getLasgid();
			if (group.getLasgid() < lastgid) {
				String where = "qid=? AND muid=?";
				String[] wheres = new String[] { String.valueOf(qid),
						String.valueOf(meid) };
				ContentValues values = new ContentValues();
				values.put("lasgid", lastgid);
				dbHelper.update("qun", values, where, wheres);
			} else {
				lastgid = lastgid2;
			}

		} else {
			ContentValues values = new ContentValues();
			values.put("qid", qid);
			values.put("muid", meid);
			values.put("lasgid", lastgid);
			dbHelper.insert("qun", values);

		}

		return lastgid;
	}

	/**
	 * Sums num over the current user's chatgrp rows, the unread counts that saveChatGroup
	 * maintains. Returns 0 on any exception.
	 */
	public int getTotalUnread() {
		Cursor cursor = null;
		int total = 0;
		try {
			String[] whereArgs = new String[] { String.valueOf(SolraLixTigerApp.getInstance()
					.getMuid()) };

			cursor = dbHelper.rawQuery(
					"select sum(num) from chatgrp where muid=?", whereArgs);
			if (cursor != null && cursor.moveToFirst()) {
				total = cursor.getInt(0);
			}

		} catch (Exception e) {

		} finally {
			AsyncUtils.closeCursor(cursor);
		}
		return total;
	}

	/**
	 * Stores group settings for the current user, first overwriting the bean's muid. The
	 * ChatGroupEntity cache is cleared so getGroupList rebuilds entries with the new data. On
	 * update, lasgid is written only when the stored value is 0, which leaves progress recorded by
	 * updateQunLastGid in place. The qnum value in res4 is written only on insert.
	 */
	public void saveQun(ChatGroupBean chatGroupBean) {
		if (ChatGroupEntity.cache != null) {
			ChatGroupEntity.cache.clear();
		}
		chatGroupBean.setMuid(SolraLixTigerApp.getInstance().getMuid());

		ChatGroupBean qun2 = getQunBean(chatGroupBean.getQid(),
				chatGroupBean.getMuid());

		if (qun2 == null) {
			try {
				ContentValues values = new ContentValues();

				values.put("muid", chatGroupBean.getMuid());
				values.put("qname", chatGroupBean.getName());
				values.put("qid", chatGroupBean.getQid());
				values.put("no", chatGroupBean.getNotice());
				values.put("mnum", chatGroupBean.getMnum());
				values.put("top", chatGroupBean.getTop());
				values.put("level", chatGroupBean.getLevel());
				values.put("icon", chatGroupBean.getHead());
				values.put("qzuid", chatGroupBean.getHuid());
				values.put("ver", chatGroupBean.getVersion());
				values.put("pid", chatGroupBean.getPid());
				values.put("kid", chatGroupBean.getKid());
				values.put("pset", chatGroupBean.getPset());
				values.put("lasgid", chatGroupBean.getLasgid());
				values.put("wel", chatGroupBean.getWelcome());
				values.put("res4", chatGroupBean.getQnum() + "");

				dbHelper.insert("qun", values);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {

			long lastgid = qun2.getLasgid();

			String where = "qid=? AND muid=?";
			String[] wheres = new String[] { String.valueOf(chatGroupBean.getQid()),
					String.valueOf(chatGroupBean.getMuid()) };
			ContentValues values = new ContentValues();
			values.put("qname", chatGroupBean.getName());
			values.put("no", chatGroupBean.getNotice());
			values.put("mnum", chatGroupBean.getMnum());
			values.put("top", chatGroupBean.getTop());
			values.put("level", chatGroupBean.getLevel());
			values.put("icon", chatGroupBean.getHead());
			values.put("qzuid", chatGroupBean.getHuid());
			values.put("ver", chatGroupBean.getVersion());
			values.put("pid", chatGroupBean.getPid());
			values.put("kid", chatGroupBean.getKid());
			values.put("pset", chatGroupBean.getPset());
			values.put("wel", chatGroupBean.getWelcome());
			if (lastgid == 0) {
				values.put("lasgid", chatGroupBean.getLasgid());
			}
			dbHelper.update("qun", values, where, wheres);
		}
	}

	/**
	 * Returns the qun row for this group and user, filled into a ChatGroupBean, or null when none
	 * exists or the query throws.
	 */
	public ChatGroupBean getQunBean(long qid, long meid) {
		ChatGroupBean group = null;

		String where = "qid=? AND muid=?";
		String[] wheres = new String[] { String.valueOf(qid), String.valueOf(meid) };
		Cursor cursor = null;

		try {
			cursor = dbHelper.query("qun", new String[] { "_id", "muid",
					"qname", "qid", "no", "mnum", "top", "level", "icon",
					"qzuid", "ver", "pid", "pset", "lasgid", "kid", "wel",
					"res4" }, where, wheres, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					group = new ChatGroupBean();

					group.fillCursor(cursor);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			AsyncUtils.closeCursor(cursor);
		}
		return group;
	}

	/**
	 * Changes only the status of notifications with this msgid. The update path of
	 * saveQunNotification leaves status as stored, so status changes come through here.
	 */
	public int updateQunNotifStatus(long msgid, int status) {
		String where = "msgid=?";
		String[] wheres = new String[] { String.valueOf(msgid) };

		ContentValues values = new ContentValues();
		values.put("status", status);

		return dbHelper.update("qunnotif", values, where, wheres);
	}

	/**
	 * Upserts a notification keyed by owner (muid) and msgid. An update refreshes user, group,
	 * content, type, isdo, date and VIP type but keeps muid, msgid and status; an insert writes
	 * all of them. Returns the update or insert result.
	 */
	public long saveQunNotification(ChatNotificationBean chatNotificationBean) {

		String chatNoticesWhere = "muid=? AND msgid=?";
		String[] chatNoticesWheres = new String[] {
				String.valueOf(chatNotificationBean.getMyId()),
				String.valueOf(chatNotificationBean.getMessageId()) };

		Cursor cursor;

		cursor = dbHelper.query("qunnotif", new String[] { "_id" },
				chatNoticesWhere, chatNoticesWheres, null);

		long rtaL;
		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(0);
			String where = "_id=? ";
			String[] wheres = new String[] { String.valueOf(id) };

			ContentValues values = new ContentValues();

			values.put("uid", chatNotificationBean.getToUserId());
			values.put("nick", chatNotificationBean.getToUserNick());
			values.put("head", chatNotificationBean.getToUserNickIcon());
			values.put("qname", chatNotificationBean.getQunName());
			values.put("icon", chatNotificationBean.getQunIcon());
			values.put("qinmi", chatNotificationBean.getQinMiDu());
			values.put("con", chatNotificationBean.getContent());
			values.put("qid", chatNotificationBean.getQunId());

			values.put("type", chatNotificationBean.getType());
			values.put("isdo", chatNotificationBean.getIsdo());
			values.put("date", chatNotificationBean.getDate());
			values.put("res_int1", chatNotificationBean.getToviptype());

			rtaL = dbHelper.update("qunnotif", values, where, wheres);

		} else {
			ContentValues values = new ContentValues();
			values.put("muid", chatNotificationBean.getMyId());
			values.put("uid", chatNotificationBean.getToUserId());
			values.put("nick", chatNotificationBean.getToUserNick());
			values.put("head", chatNotificationBean.getToUserNickIcon());
			values.put("qname", chatNotificationBean.getQunName());
			values.put("icon", chatNotificationBean.getQunIcon());
			values.put("qinmi", chatNotificationBean.getQinMiDu());
			values.put("con", chatNotificationBean.getContent());
			values.put("qid", chatNotificationBean.getQunId());
			values.put("type", chatNotificationBean.getType());
			values.put("status", chatNotificationBean.getStatus());

			values.put("msgid", chatNotificationBean.getMessageId());
			values.put("isdo", chatNotificationBean.getIsdo());
			values.put("date", chatNotificationBean.getDate());
			values.put("res_int1", chatNotificationBean.getToviptype());

			rtaL = dbHelper.insert("qunnotif", values);
		}

		return rtaL;

	}

	/**
	 * Reads a user's notifications sorted by msgid descending with limit page,num, where page is a
	 * row offset. Returns null only when the cursor is null, otherwise a list that may be empty.
	 */
	public LinkedList<ChatNotificationBean> getQunNotifications(long meid,
			int page, int num) {
		LinkedList<ChatNotificationBean> chatNotificationBeans = null;

		String chatNoticesWhere = "muid=?";
		String[] chatNoticesWheres = new String[] { String.valueOf(meid) };

		Cursor cursor;

		cursor = dbHelper.queryWithSort("qunnotif", new String[] { "_id", "muid",
				"uid", "nick", "head", "qname", "icon", "qinmi", "status",
				"msgid", "isdo", "con", "date", "type", "qid", "res_int1" }, chatNoticesWhere, chatNoticesWheres, "msgid DESC", page
				+ "," + num);
		if (cursor != null) {
			chatNotificationBeans = new LinkedList<ChatNotificationBean>();
			while (cursor.moveToNext()) {
				ChatNotificationBean chatNotificationBean = new ChatNotificationBean();
				chatNotificationBean.fillCursor(cursor);
				chatNotificationBeans.addLast(chatNotificationBean);
			}
			AsyncUtils.closeCursor(cursor);
		} 
		return chatNotificationBeans;
	}

	/**
	 * Counts a user's notifications; 0 when there are none or the cursor is null.
	 */
	public int countQunNotifications(long uid) {
		String[] wheres = new String[] { String.valueOf(uid) };

		Cursor cursor = dbHelper.rawQuery(
				"select count(_id) from qunnotif where muid=?", wheres);
		int count = 0;
		if (cursor != null && cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		AsyncUtils.closeCursor(cursor);
		return count;
	}

	/**
	 * Returns the user's newest notification by date, or null.
	 */
	public ChatNotificationBean getLatestQunNotification(long muid) {

		String where = "muid=?";
		String[] wheres = new String[] { String.valueOf(muid) };

		Cursor cursor = dbHelper.query("qunnotif", new String[] { "_id", "muid",
				"uid", "nick", "head", "qname", "icon", "qinmi", "status",
				"msgid", "isdo", "con", "date", "type", "qid", "res_int1" }, where, wheres, "date DESC");

		ChatNotificationBean chatNotificationBean = null;

		if (cursor != null && cursor.moveToFirst()) {
			chatNotificationBean = new ChatNotificationBean();
			chatNotificationBean.fillCursor(cursor);
		}
		AsyncUtils.closeCursor(cursor);

		return chatNotificationBean;
	}

	/**
	 * Upserts a friend into FrdT keyed by uid. The VIP type goes into res_int1, where getUserById
	 * reads it back.
	 */
	public void saveFriend(User friend) {

		String uidWhere = "uid=?";
		String[] uidwheres = new String[] { String.valueOf(friend.uid) };

		Cursor cursor = dbHelper.query("FrdT", Columns.frdColumns, uidWhere,
				uidwheres, null);
		boolean isNew = true;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				isNew = false;
			}
		}
		AsyncUtils.closeCursor(cursor);

		if (isNew) {
			ContentValues values = new ContentValues();
			values.put("uid", friend.uid);
			values.put("nick", "" + friend.nickname);
			values.put("head", "" + friend.getFace());
			values.put("gen", friend.gender);
			values.put("labl", "" + friend.titles);
			values.put("res_int1", friend.getVipType());
			dbHelper.insert("FrdT", values);
		} else {
			String where = "uid=?";

			String[] wheres = new String[] { "" + friend.uid };

			ContentValues values = new ContentValues();

			values.put("nick", "" + friend.nickname);
			values.put("head", "" + friend.getFace());
			values.put("gen", friend.gender);
			values.put("labl", "" + friend.titles);
			values.put("res_int1", friend.getVipType());
			dbHelper.update("FrdT", values, where, wheres);
		}
	}

	/**
	 * Returns the chat_user row where uid equals meid within group qid, or null when none exists
	 * or on error.
	 */
	public ChatUserBean getChatUser(long meid, long qid) {
		ChatUserBean chatUser = null;

		String where = "uid=? AND qid=?";
		String[] wheres = new String[] { String.valueOf(meid), String.valueOf(qid) };

		Cursor cursor = null;
		try {
			cursor = dbHelper.query("chat_user", Columns.chatUserColumns,
					where, wheres, null);

			if (cursor != null && cursor.moveToFirst() ) {
					chatUser = new ChatUserBean();
					chatUser.fillCursor(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			AsyncUtils.closeCursor(cursor);
		}

		return chatUser;
	}

	/**
	 * When the member exists, only the nickname is updated, both in the shared ChatUserBean entry
	 * and in the row. Otherwise the bean is registered with setBean2Map, and uid, nick and qid are
	 * inserted. Other columns are left to saveChatUserFull.
	 */
	public long saveChatUser(ChatUserBean chatUser) {

		long rowid;
		String where = "uid=? AND qid=?";
		String[] wheres = new String[] { chatUser.getUid() + "",
				String.valueOf(chatUser.getQid()) };

		Cursor cursor = dbHelper.queryWithSort("chat_user", new String[] { "uid",
				"nick", "sha1" }, where, wheres, null, null);
		if (cursor != null && cursor.moveToFirst()) {

			ChatUserBean.getUser(chatUser.getUid(), chatUser.getQid()).setNick(
					chatUser.getNick());
			ContentValues values = new ContentValues();
			values.put("nick", chatUser.getNick());
			rowid = dbHelper.update("chat_user", values, where, wheres);
		} else {
			ChatUserBean.setBean2Map(chatUser);
			ContentValues values = new ContentValues();
			values.put("uid", chatUser.getUid());
			values.put("nick", chatUser.getNick());
			values.put("qid", chatUser.getQid());
			rowid = dbHelper.insert("chat_user", values);
		}

		AsyncUtils.closeCursor(cursor);
		return rowid;
	}

	/**
	 * Registers the bean in the shared map first, then writes every profile column on insert or
	 * update; labl is always stored as an empty string.
	 */
	public long saveChatUserFull(ChatUserBean chatUser) {

		ChatUserBean.setBean2Map(chatUser);
		long rowid;
		String where = "uid=? AND qid=?";
		String[] wheres = new String[] { chatUser.getUid() + "",
				String.valueOf(chatUser.getQid()) };

		Cursor cursor = dbHelper.queryWithSort("chat_user", new String[] { "uid",
				"nick", "sha1" }, where, wheres, null, null);
		if (cursor != null && cursor.moveToFirst() ) {
			ContentValues values = new ContentValues();
			values.put("nick", chatUser.getNick());
			values.put("head", chatUser.getHeadFace());
			values.put("gen", chatUser.getGender());
			values.put("prove", chatUser.getIsprove());
			values.put("labl", "");
			values.put("sign", chatUser.getSign());
			values.put("role", chatUser.getRole());
			values.put("qinmi", chatUser.getIntimacy());
			values.put("sha1", chatUser.getSha1());
			values.put("vp", chatUser.getViptype());	
			values.put("ext_str", chatUser.getStype());	
			rowid = dbHelper.update("chat_user", values, where, wheres);
		} else {
			ContentValues values = new ContentValues();
			values.put("uid", chatUser.getUid());
			values.put("prove", chatUser.getIsprove());
			values.put("nick", chatUser.getNick());
			values.put("head", chatUser.getHeadFace());
			values.put("gen", chatUser.getGender());
			values.put("labl", "");
			values.put("qid", chatUser.getQid());
			values.put("sign", chatUser.getSign());
			values.put("role", chatUser.getRole());
			values.put("qinmi", chatUser.getIntimacy());
			values.put("sha1", chatUser.getSha1());
			values.put("vp", chatUser.getViptype());
			values.put("ext_str", chatUser.getStype());
			rowid = dbHelper.insert("chat_user", values);
		}

		AsyncUtils.closeCursor(cursor);
		return rowid;
	}

	/**
	 * Sets num of a chatgrp row to mnum. The argument named num is bound to the type column, so it
	 * selects the kind of row, for example 2 for group chats.
	 */
	public int updateGroupNum(long qid, long meid, int mnum, int num) {
		String where = "qid=? AND muid=? AND type=?";
		String[] wheres = new String[] { String.valueOf(qid), String.valueOf(meid),
				String.valueOf(num) };

		ContentValues values = new ContentValues();
		values.put("num", mnum);

		int rowid = dbHelper.update("chatgrp", values, where,
				wheres);

		Logger.debug("Qmsg", "update num:" + mnum + " qid:" + qid);
		return rowid;
	}

	/**
	 * Loads one chat_msg row by local _id. When the sender is not uid 0 and has no cached head
	 * image, a single-uid ChatNotifier.searchQun is sent at once instead of being batched as in
	 * the fetch methods. Returns null when the row is missing or on error.
	 */
	public ChatMsg getChatMsgById(int id) {
		ChatMsg chatMsg = null;
		Cursor cursor = null;
		try {
			String where = "_id=?";
			String[] wheres = new String[] { String.valueOf(id) };

			cursor = dbHelper.query("chat_msg", Columns.chatMsgColumns, where, wheres,
					null);
			ChatBean.initIndex(cursor);
			if (cursor != null && cursor.moveToFirst() ) {
				chatMsg = new ChatMsg();

				ChatBean msgBean = new ChatBean();
				msgBean.fillCursor(cursor);

				chatMsg.setChatBean(msgBean);

				ChatUserBean chatUser = ChatUserBean.getUser(msgBean.getUid(),
						msgBean.getQid());

				if (msgBean.getUid() != 0 && TextUtils.isEmpty(chatUser.getHeadFace())) {
					ChatNotifier.searchQun(msgBean.getQid(),
							String.valueOf(msgBean.getUid()));
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			AsyncUtils.closeCursor(cursor);
		}
		return chatMsg;
	}

	/**
	 * Sets top to 2 on the user's group-chat row. getGroupList sorts top descending, and
	 * saveChatGroup keeps noRead for new rows with topped 2.
	 */
	public long setQunTop(long qid, long meid) {
		long rtaL;
		String where = "qid=? AND muid=? AND type=?";
		String wheres[] = new String[] { String.valueOf(qid),
				String.valueOf(meid), "2" };

		ContentValues values = new ContentValues();

		values.put("top", 2);

		rtaL = dbHelper.update("chatgrp", values, where,
				wheres);
		return rtaL;
	}

	/**
	 * Returns the user's group-chat conversation row (type 2) for one group, or null.
	 */
	public ChatGroupEntity getQunGroup(long qid, long userid) {
		String where = "qid=? AND muid=? AND type=?";
		String[] wheres = new String[] { String.valueOf(qid), String.valueOf(userid),
				"2" };
		Cursor cursor = dbHelper.query("chatgrp", Columns.chatGrpColumns, where,
				wheres, null);

		ChatGroupEntity chatGroupEntity = null;
		if (cursor != null && cursor.moveToFirst() ) {
			chatGroupEntity = ChatGroupEntity.fromGrpCursor(cursor);
		}
		AsyncUtils.closeCursor(cursor);
		return chatGroupEntity;
	}

	/**
	 * Zeroes nnum on the current user's summary rows for one source without touching
	 * sysmsg.isread, so the next refreshSysGroups recounts from those flags.
	 */
	public long clearSysGroupUnread(long exhuid) {
		long rtaL;
		long meid = SolraLixTigerApp.getInstance().getMuid();

		String where = "uid=? AND exhuid=?";
		String wheres[] = new String[] { String.valueOf(meid),
				String.valueOf(exhuid) };

		ContentValues values = new ContentValues();

		values.put("nnum", 0);

		rtaL = dbHelper.update("sysgrp", values, where, wheres);
		return rtaL;
	}

	/**
	 * Returns the chat_msg row with the latest date for the group, across all muid values, or
	 * null.
	 */
	public ChatBean getLatestChatBean(long qid) {
		ChatBean chatBean = null;
		String where = "qid=?";
		String[] wheres = new String[] { String.valueOf(qid) };

		Cursor cursor = dbHelper.queryWithSort("chat_msg", Columns.chatMsgColumns,
				where, wheres, "date desc", "1");

		if (cursor != null && cursor.moveToFirst() ) {

			ChatBean.initIndex(cursor);
			chatBean = new ChatBean();
			chatBean.fillCursor(cursor);

		}
		return chatBean;
	}

	/**
	 * Returns the highest gid stored for the group, or 0 when none. Unlike the fetch methods, rows
	 * of every muid count here.
	 */
	public long getMaxGid(long qid) {
		String where = "qid=?";
		String[] wheres = new String[] { String.valueOf(qid) };

		Cursor cursor = dbHelper.queryWithSort("chat_msg", Columns.chatMsgColumns,
				where, wheres, "gid desc", "1");
		long maxgid = 0;

		if (cursor != null && cursor.moveToFirst() ) {
			maxgid = cursor.getLong(cursor.getColumnIndex("gid"));
		}
		AsyncUtils.closeCursor(cursor);
		return maxgid;
	}

	/**
	 * Finds the end of the first unbroken gid run among the group's 20 highest gids. Starting at
	 * the lowest gid in that window, it moves up while each gid is exactly one above the last;
	 * gids 11, 12, 13, 15 return the bean at 13. With no rows it returns a blank ChatBean rather
	 * than null.
	 */
	public ChatBean getFirstContinuousBean(long qid) {
		ChatBean chatBean = new ChatBean();
		String where = "qid=? AND muid in(?,?)";
		String[] wheres = new String[] { String.valueOf(qid),
				String.valueOf(SolraLixTigerApp.getInstance().getMuid()), "0" };

		Cursor cursor = dbHelper.queryWithSort("chat_msg", Columns.chatMsgColumns,
				where, wheres, "gid desc", "0,20");

		if (cursor != null) {
			ChatBean.initIndex(cursor);
			if (cursor.moveToLast()) {
				chatBean.fillCursor(cursor);
				long gid = chatBean.getGid();

				while (cursor.moveToPrevious()) {

					long gid2 = cursor.getLong(cursor.getColumnIndex("gid"));

					if (gid2 == gid + 1) {
						chatBean.fillCursor(cursor);
						gid = chatBean.getGid();
					} else {
						break;
					}
				}

			}
		}
		AsyncUtils.closeCursor(cursor);
		return chatBean;
	}

	/**
	 * Runs deleteSilently on all chat_msg rows of the group and returns that result.
	 */
	public int countMsgsByQid(long qid) {
		String where = "qid=?";
		String[] wheres = new String[] { String.valueOf(qid) };
		return dbHelper.deleteSilently("chat_msg", where, wheres);
	}

	/**
	 * Replaces the content of post messages (types 300 and 301) tied to gameId with fixed text,
	 * clears url and sets full to 1. upsertChatMsg then treats such rows as final and will not
	 * overwrite them. Returns the update result.
	 */
	public int markPostDeleted(long gameId) {
		ContentValues values = new ContentValues();

		values.put("con", "此贴已删除");
		values.put("url", "");
		values.put("full", 1);
		values.put("res4", "此贴已删除");

		String where = "gameid=? and type in(?,?)";
		String[] wheres = new String[] { String.valueOf(gameId), "301", "300" };
		
		return dbHelper.update("chat_msg", values, where, wheres);
	}
	
	/**
	 * Drops an index named qid and creates indexes that match the main lookup clauses, such as
	 * chat_msg by (qid, gid) for the fetch methods and chatgrp by (muid, type, qid) for group-chat
	 * rows. IF NOT EXISTS lets it run repeatedly. ANALYZE at the end refreshes the statistics
	 * SQLite's query planner uses.
	 */
	public void createIndexes(){
		Logger.debug("Qmsg", "create index");
		dbHelper.execSQL("DROP INDEX IF EXISTS qid");
		dbHelper.execSQL("CREATE INDEX IF NOT EXISTS uid_index ON FrdT (uid)");
		dbHelper.execSQL("CREATE INDEX IF NOT EXISTS msggrp_index ON MsgT (grp)");
		dbHelper.execSQL("CREATE INDEX IF NOT EXISTS qun_index ON qun (muid,qid)");
		dbHelper.execSQL("CREATE INDEX IF NOT EXISTS qun_noti_index ON qunnotif (muid)");
		
		dbHelper.execSQL("CREATE INDEX IF NOT EXISTS qidgid ON chat_msg (qid,gid)");
		dbHelper.execSQL("CREATE INDEX IF NOT EXISTS qiduid ON chat_user (qid,uid)");
		dbHelper.execSQL("CREATE INDEX IF NOT EXISTS grpqiduid ON chatgrp (muid,type,qid)");
		
		dbHelper.execSQL("analyze ");
	}
}
