/*
 * Models a private message kept in two stores. fromMsgCursor builds one from a MsgT cursor row,
 * while the static ActiveAndroid queries read, replace and delete secret-chat rows by msgid or by
 * conversation group. Only the @Column fields are saved; the fields after them live in memory
 * only. getChatGroupEntity turns a message into its conversation-list row. The PlayItem and
 * BaseMusic overrides expose msgid as the item id and hold url, path and mstate.
 */
package com.solralix.tiger.entity;

import android.database.Cursor;
import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.gson.reflect.TypeToken;
import com.obvinor.remote.entity.AdminInfo;
import com.obvinor.remote.entity.User;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.api.GsonProvider;
import com.solralix.tiger.audio.control.BaseMusic;
import com.solralix.tiger.audio.control.PlayItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One private message. Ordinary chats live in MsgT (MessageStore); secret chats are kept in this
 * ActiveAndroid table, keyed by the server msgid.
 */
@Table(name = "Dialogue")
public class Dialogue extends Model implements PlayItem, BaseMusic, Serializable {
	private static final long serialVersionUID = 1L;

	@Column(name = "Uid")
	public long uid;
	@Column(name = "Touid")
	public long touid;
	/**
	 * Msgid and Mesgrp are indexed because the static queries look rows up by exactly these two
	 * columns.
	 */
	@Column(name = "Msgid", index = true)
	public long msgid;
	@Column(name = "Mesgrp", index = true)
	public String mesgrp;
	@Column(name = "Content")
	public String content;
	@Column(name = "Date")
	public long date;
	@Column(name = "Type")
	public int type;
	@Column(name = "Status")
	public int status;
	@Column(name = "SendStatus")
	public int sendStatus;
	@Column(name = "Nick")
	public String nick;
	@Column(name = "SecretNick")
	public String secretNick;
	@Column(name = "Headface")
	public String headface;
	@Column(name = "Gender")
	public int gender;
	@Column(name = "Vip")
	public int vip;
	@Column(name = "Url")
	public String url;
	@Column(name = "Duration")
	public int duration;
	@Column(name = "SourceType")
	public int sourceType;
	@Column(name = "Hi")
	public int hi;
	public int click;
	public int flag;
	public int from;
	public int ct;
	public int nb;
	public int topStamp;
	public long girlAid;
	public long html5gameId;
	public ArrayList<Gift> gifts = new ArrayList<Gift>();

	/**
	 * describe, gapType and idinTabel are filled from the MsgT res4, res5 and _id columns; path
	 * and mstate are set only through their setters.
	 */
	private String describe;
	private String prefix;
	private int gapType;
	private int idinTabel;
	private int mstate;
	private String path;

	/**
	 * Reads one MsgT row (Columns.msgColumns). The peer's name and face come from talkto; rows
	 * sent by the current user take the logged-in account's.
	 */
	public static Dialogue fromMsgCursor(Cursor c, User talkto) {
		Dialogue d = new Dialogue();
		// idinTabel keeps the MsgT row id so that getChatGroupEntity can point the conversation
		// row back at this message.
		d.idinTabel = c.getInt(c.getColumnIndex("_id"));
		d.uid = c.getLong(c.getColumnIndex("suid"));
		d.mesgrp = c.getString(c.getColumnIndex("grp"));
		d.content = c.getString(c.getColumnIndex("content"));
		d.url = c.getString(c.getColumnIndex("urlcontent"));
		d.msgid = c.getLong(c.getColumnIndex("msgid"));
		d.type = c.getInt(c.getColumnIndex("tp"));
		d.date = c.getLong(c.getColumnIndex("tm"));
		d.status = c.getInt(c.getColumnIndex("stat"));
		// The generic columns res_int1 to res_int3 carry duration, click and flag in that order;
		// this mapping has to match how rows are written to MsgT.
		d.duration = c.getInt(c.getColumnIndex("res_int1"));
		d.click = c.getInt(c.getColumnIndex("res_int2"));
		d.flag = c.getInt(c.getColumnIndex("res_int3"));
		d.describe = c.getString(c.getColumnIndex("res4"));
		String gap = c.getString(c.getColumnIndex("res5"));
		// res5 is parsed only when it is non-empty and all digits, so null or text leaves gapType
		// at 0; a digit string beyond int range makes parseInt throw.
		if (!TextUtils.isEmpty(gap) && TextUtils.isDigitsOnly(gap)) {
			d.gapType = Integer.parseInt(gap);
		}
		d.sendStatus = c.getInt(c.getColumnIndex("send"));
		// gft holds "id,name,count" entries separated by ';'
		String gft = c.getString(c.getColumnIndex("gft"));
		// Example: "3,rose,2;5,kiss,1" gives two gifts. An entry such as "3,rose", or one whose id
		// or count is not all digits, is skipped.
		if (!TextUtils.isEmpty(gft)) {
			for (String entry : gft.split(";")) {
				String[] parts = entry.split(",");
				if (parts.length == 3 && TextUtils.isDigitsOnly(parts[0]) && TextUtils.isDigitsOnly(parts[2])) {
					Gift gift = new Gift();
					gift.id = Integer.parseInt(parts[0]);
					gift.name = parts[1];
					gift.count = Integer.parseInt(parts[2]);
					d.gifts.add(gift);
				}
			}
		}
		// A group "a,b" names both participants, and touid is the one that is not the sender.
		// Example: grp "10,20" with suid 20 gives touid 10, and with suid 10 it gives 20. Any
		// other form leaves touid at 0.
		if (!TextUtils.isEmpty(d.mesgrp) && d.mesgrp.indexOf(',') != -1) {
			String[] ids = d.mesgrp.split(",");
			if (ids.length == 2 && TextUtils.isDigitsOnly(ids[0]) && TextUtils.isDigitsOnly(ids[1])) {
				long a = Long.parseLong(ids[0]);
				d.touid = a == d.uid ? Long.parseLong(ids[1]) : a;
			}
		}
		// When talkto is null, every row takes the logged-in account's nick, face, gender and vip.
		if (talkto != null && d.uid == talkto.uid) {
			d.nick = talkto.nickname;
			d.headface = talkto.getFace();
			d.gender = talkto.gender;
			d.vip = talkto.getVipType();
		} else {
			// adminInfo is read without a null check, so this path needs a logged-in account.
			AdminInfo me = SolraLixTigerApp.getInstance().adminInfo;
			d.nick = me.nickname;
			d.headface = me.getFace();
			d.gender = me.gender;
			d.vip = me.getVipType();
		}
		return d;
	}

	/**
	 * The conversation-list row for this message; its table row id must already be set.
	 */
	public ChatGroupEntity getChatGroupEntity(int groupType) {
		ChatGroupEntity cge = new ChatGroupEntity();
		// prefix comes only from setPrefix, and myid from SolraLixTigerApp.getMuid(); neither is
		// read from a cursor.
		cge.groupType = groupType;
		cge.idinTabel = idinTabel;
		cge.content = content;
		cge.urlContent = url;
		cge.type = type;
		cge.date = date;
		cge.uid = uid;
		cge.touid = touid;
		cge.mesgrp = mesgrp;
		cge.nick = nick;
		cge.headface = headface;
		cge.vipType = vip;
		cge.status = status;
		cge.prefix = prefix;
		cge.myid = SolraLixTigerApp.getInstance().getMuid();
		return cge;
	}

	public static BeibeiBase<Dialogue> getRandom(String json) {
		// Gson fills a single message inside a BeibeiBase envelope; the anonymous TypeToken keeps
		// the generic argument.
		return GsonProvider.getGson().fromJson(json, new TypeToken<BeibeiBase<Dialogue>>() {
		}.getType());
	}

	public static Dialogue getDialogueByMsgId(long msgid) {
		// executeSingle gives null when no row has this msgid, and updateDialogue uses that to
		// choose between insert and overwrite.
		return new Select().from(Dialogue.class).where("Msgid=?", msgid).executeSingle();
	}

	public static List<Dialogue> getDialoguesByGroup(String group) {
		return new Select().from(Dialogue.class).where("Mesgrp=?", group).orderBy("Date ASC").execute();
	}

	public static void deleteDialogue(String group) {
		new Delete().from(Dialogue.class).where("Mesgrp=?", group).execute();
	}

	/**
	 * Stores the secret-chat message under its msgid. Returns true only the first time a msgid is
	 * stored; a repeat overwrites the stored row and returns false.
	 */
	public static boolean updateDialogue(long msgid, Dialogue dialogue) {
		Dialogue stored = getDialogueByMsgId(msgid);
		if (stored == null) {
			dialogue.save();
			return true;
		}
		// The stored instance is updated and saved instead of the argument, so the row keeps its
		// table id and no second row with this msgid appears.
		stored.copyFrom(dialogue);
		stored.save();
		return false;
	}

	private void copyFrom(Dialogue d) {
		uid = d.uid;
		touid = d.touid;
		msgid = d.msgid;
		mesgrp = d.mesgrp;
		content = d.content;
		date = d.date;
		type = d.type;
		status = d.status;
		sendStatus = d.sendStatus;
		nick = d.nick;
		secretNick = d.secretNick;
		headface = d.headface;
		gender = d.gender;
		vip = d.vip;
		url = d.url;
		duration = d.duration;
		sourceType = d.sourceType;
		hi = d.hi;
	}

	@Override
	public long getGid() {
		// Items are told apart by the server message id.
		return msgid;
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String getPath() {
		return path;
	}

	@Override
	public void setPath(String path) {
		this.path = path;
	}

	@Override
	public int getMstate() {
		return mstate;
	}

	@Override
	public void setMstate(int mstate) {
		this.mstate = mstate;
	}

	@Override
	public int getIdinTabel() {
		return idinTabel;
	}

	@Override
	public void setIdinTabel(int id) {
		this.idinTabel = id;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public int getGapType() {
		return gapType;
	}

	public void setGapType(int gapType) {
		this.gapType = gapType;
	}

	public String getHeadface() {
		return headface;
	}
}
