/*
 * Holds one chat message, which is filled either from JSON through Gson (short keys such as "c",
 * "tp" and "t") or from a database row. Loading from a database row takes two steps. initIndex
 * stores each column's position in static fields that every instance shares, and fillCursor then
 * reads a row through those positions. initIndex must therefore run on a cursor with the same
 * column layout before any fillCursor call. The getters for gid, idinTabel, mstate and url serve
 * the PlayItem and BaseMusic interfaces, and getChatGroupEntity turns the message into a
 * ChatGroupEntity summary.
 */
package com.solralix.tiger.chatroom.entity;

import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.audio.control.BaseMusic;
import com.solralix.tiger.audio.control.PlayItem;
import com.solralix.tiger.entity.ChatGroupEntity;

import java.io.Serializable;

public class ChatBean implements PlayItem,BaseMusic,Serializable {
	private static final long serialVersionUID = -1252004334531949845L;

	public static final int CHAT_SHARE_TYPE_GAME_HTML5 = 501;

	/**
	 * Values for type, which is read from JSON key "tp" or from the "type" column.
	 */
	public static final int CHAT_MSG_TYPE_TEXT = 1;
	public static final int CHAT_MSG_TYPE_IMAGE = 2;
	public static final int CHAT_MSG_TYPE_SOUND = 3;
	public static final int CHAT_MSG_TYPE_GAME = 200;
	public static final int CHAT_MSG_TYPE_GAME_PIC = 400;
	public static final int CHAT_MSG_TYPE_TOPIC_TEXT = 300;
	public static final int CHAT_MSG_TYPE_TOPIC_PIC = 301;
	public static final int CHAT_MSG_TYPE_GAME_HTML5 = 500;
	public static final int CHAT_MSG_TYPE_MARK = 101;
	/**
	 * Values for status, which is read from the "status" column.
	 */
	public static final int CHAT_STATUS_SENDINIT = 0;
	public static final int CHAT_STATUS_SEND_MEDIA = 1;
	public static final int CHAT_STATUS_COMPLETE = 4;
	public static final int CHAT_STATUS_MSG = 3;
	public static final int CHAT_STATUS_FAIL = 10;
	public static final int CHAT_STATUS_ERRO = 11;
	/**
	 * Values for site; ChatMsg.equals compares local messages by idinTabel and all others by
	 * msgid.
	 */
	public static final int CHAT_SITE_WEB = 0;
	public static final int CHAT_SITE_LOCAL = 1;
	public static final int SCOPE_COMMON = 1;
	public static final int SCOPE_JUST_ADMIN = 2;
	public static final int SCOPE_JUST_SINGLE = 3;
	public static final int SCOPE_QUN_NOTIF = 4;
	/**
	 * Values for flag; fillCursor turns a stored FLAG_SENDING into FLAG_PAUSE.
	 */
	public static final int FLAG_SENDING=1;
	public static final int FLAG_PAUSE=2;
	public static final int FLAG_ERROR=3;

	@Expose
	public static final int WELCOME_MSG_GID = -1000;
	/**
	 * 欢迎消息id
	 */
	@Expose
	public static final int WELCOME_MSG_ID = -1000;

	@Expose
	protected int idinTabel = -1;
	@SerializedName("c")
	private String content;
	protected String url;
	@SerializedName("tp")
	private int type;
	@SerializedName("sp")
	private int scope;
	@SerializedName("t")
	private long time;
	/**
	 * 图片和语音的全路径新增图片是（原图，大图，中图，小图） 现用是原图和中图
	 * */
	private int all;
	private long gid;
	@SerializedName("id")
	private long msgid;
	@SerializedName("f")
	private int from;
	// 0网络1本地
	@Expose
	private int site = 0;
	// 语音状态
	@Expose
	private int status = 0;
	@Expose
	protected int mstate;
	@Expose
	private int flag=0;
	/**
	 * 图片和语音的本地“绝对”存储路径,发送的时候用来判断文件是否存在本地
	 * */
	@Expose
	protected String path;

	/**
	 * Column positions shared by all instances. They are all 0 until initIndex runs.
	 * Cursor.getColumnIndex gives -1 for any column the cursor lacks.
	 */
	public static int dbindexTableid=0;
	public static int dbindexMsgid=0;
	public static int dbindexUid=0;
	public static int dbindexGid = 0;
	public static int dbindexQid=0;
	public static int dbindexDate=0;
	public static int dbindexContent=0;
	public static int dbindexUrl=0;
	public static int dbindexFull=0;
	public static int dbindexSp=0;
	public static int dbindexType=0;
	public static int dbindexStatus=0;
	public static int dbindexFlag=0;
	public static int dbindexGameid=0;
	public static int dbindexSite=0;
	public static int dbindexLocalid=0;
	public static int dbindexClick=0;
	public static int dbindexTl=0;
	public static int dbindexr5=0;
	public static int dbindexr2=0;



	/**
	 * 0:退出;1：加入;2:更新u;3:置顶
	 */
	@Expose
	public static final int FROM_TYPE_QUN_NOTIF = 101;
	@Expose
    public static final int FROM_TYPE_QUN_WELCOME = 102;
	@Expose
	public static final int FROM_TYPE_UPDATE_QUN = 100;

	@Expose
	public static final int FROM_TYPE_MSG = 1;
	/**
	 * 小喇叭
	 */
	@Expose
	public static final int FROM_TYPE_PRI_MSG = 200;
	@Expose
	public static final int FROM_TYPE_BEIBEI_NOTIF = 300;
	@Expose
	public static final int FROM_TYPE_BEIBEI_WODI= 400;
	@Expose
	public static final int FROM_TYPE_CONCH_CHAT = 500;
	@Expose
	public static final int FROM_TYPE_BEIWO_CHAT = 600;
	@Expose
	public static final int FROM_TYPE_REVIEW_CHAT = 700;
	@Expose
	public static final int FROM_TYPE_REVIEW_LIKE = 800;
	@Expose
	public static final int FROM_TYPE_REVIEW_TIMELINE= 900;
	@Expose
	public static final int FROM_TYPE_REVIEW_XMPP= 1000;

	@Expose
	private int click=0;

    @SerializedName("app")
	private int appId;
	private long qid;
    @SerializedName("bn")
	private int bundle;
	
	@Expose
	private long localId=0;
	/**
	 * 默认0;“我让他看”1
	 */
	@Expose
	public int html5Type;
	@Expose
	public long chatid;


	

	@Expose
	private String describe;
	

	public int getAll() {
		return all;
	}

	public int getAppId() {
		return appId;
	}

	public int getBundle() {
		return bundle;
	}

	/**
	 * Builds a list entry with groupType 2, uid 0 and noRead 0, copying content, time, idinTabel,
	 * type and qid from this message. It reads adminInfo and the user id from the SolraLixTigerApp
	 * singleton, so both must be ready before the call.
	 */
	public ChatGroupEntity getChatGroupEntity(){
		ChatGroupEntity cge=new ChatGroupEntity();
		cge.content = content;
		cge.groupType = 2;
		cge.date = time;
		cge.idinTabel = idinTabel;
		cge.type = type;
		// topped is 2 only when this message's qid equals the admin's qid; for example, qid 7 with
		// admin qid 7 gives 2 and any other qid gives 0.
		if (qid==SolraLixTigerApp.getInstance().adminInfo.qid) {
			cge.topped = 2;
		}else{
			cge.topped = 0;
		}
		
		cge.uid = 0L;
		cge.qid = qid;
		cge.myid = SolraLixTigerApp.getInstance().getMuid();
		cge.noRead = 0;
		return cge;
	}

	public int getClick() {
		return click;
	}

	public String getContent() {
		return content;
	}

	public String getDescribe() {
		return describe;
	}

	public int getFlag() {
		return flag;
	}

	public int getFrom() {
		return from;
	}

	@Override
	public long getGid() {
		return gid;
	}

	@Override
	public int getIdinTabel() {
		return idinTabel;
	}

	public long getLocalId() {
		return localId;
	}
	public final long getMsgid()
	{
		return msgid;
	}

	@Override
	public int getMstate() {
		return mstate;
	}

	public String getPath() {
		return path;
	}
	public long  getQid() {
		return qid;
	}

	public int getScope() {
		return scope;
	}

	public final int getSite() {
		return site;
	}
	public final int getStatus() {
		return status;
	}

	public long getTime() {
		return time;
	}

	/**
	 * Loaded from the "res4" column.
	 */
	private String tl;
	
	public String getTl() {
		return tl;
	}

	public int getType() {
		return type;
	}

	public long getUid() {
		return uid;
	}

	@Override
	public String getUrl() {
		return url;
	}

	public void setAll(int all) {
		this.all = all;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public void setBundle(int bundle) {
		this.bundle = bundle;
	}

	public void setClick(int click) {
		this.click = click;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setFrom(int from) {
		this.from = from;
	}

	public void setGid(long gid) {
		this.gid = gid;
	}

	public void setIdinTabel(int idinTabel) {
		this.idinTabel = idinTabel;
	}

	public void setLocalId(long localId) {
		this.localId = localId;
	}

	public final void setMsgid(long msgid)
	{
		this.msgid = msgid;
	}

	@Override
	public void setMstate(int mstate) {
		this.mstate = mstate;
	}

	public void setPath(String path) {
		this.path = path;
	}
	public void setQid(long qid) {
		this.qid = qid;
	}

	public void setScope(int scope) {
		this.scope = scope;
	}

	public final void setSite(int site) {
		this.site = site;
	}

	public final void setStatus(int status) {
		this.status = status;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setTl(String tl) {
		this.tl = tl;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Loaded from the "uid" column; it has no JSON key of its own, so Gson maps it by its field
	 * name.
	 */
	private long uid;
	@Expose
	private int gapType;//wifi相应数据
	public int getGapType() {
		return gapType;
	}
	public void setGapType(int gapType) {
		this.gapType = gapType;
	}

	/**
	 * 初始化下标
	 * @param cursor
	 */
	public static void initIndex(Cursor cursor) {
		dbindexTableid = cursor.getColumnIndex("_id");
		dbindexMsgid = cursor.getColumnIndex("msgid");
		dbindexUid = cursor.getColumnIndex("uid");
		dbindexGid = cursor.getColumnIndex("gid");
		dbindexQid = cursor.getColumnIndex("qid");
		dbindexDate = cursor.getColumnIndex("date");
		dbindexContent = cursor.getColumnIndex("con");
		dbindexUrl = cursor.getColumnIndex("url");
		dbindexFull = cursor.getColumnIndex("full");
		dbindexSp = cursor.getColumnIndex("scope");
		dbindexType = cursor.getColumnIndex("type");
		dbindexStatus = cursor.getColumnIndex("status");
		dbindexFlag = cursor.getColumnIndex("flag");
		dbindexGameid = cursor.getColumnIndex("gameid");
		dbindexSite = cursor.getColumnIndex("site");
		dbindexLocalid = cursor.getColumnIndex("localid");
		// click, tl and describe are kept in the generic columns res_int1, res4 and res5.
		dbindexClick = cursor.getColumnIndex("res_int1");
		dbindexTl = cursor.getColumnIndex("res4");
		dbindexr5 = cursor.getColumnIndex("res5");
		dbindexr2 = cursor.getColumnIndex("res_int2");
	}

	/**
	 * Reads only the cursor's current row and does not move the cursor. The caller positions it,
	 * for example with moveToNext.
	 */
	public void fillCursor(Cursor cursor)
	{
		setIdinTabel(cursor.getInt(dbindexTableid));
		setMsgid(cursor.getLong(dbindexMsgid));
		setUid(cursor.getLong(dbindexUid));
		setGid(cursor.getLong(dbindexGid));
		setQid(cursor.getLong(dbindexQid));
		setTime(cursor.getLong(dbindexDate));
		setContent(cursor.getString(dbindexContent));
		setUrl(cursor.getString(dbindexUrl));
		setAll(cursor.getInt(dbindexFull));
		setScope(cursor.getInt(dbindexSp));
		setType(cursor.getInt(dbindexType));
		setStatus(cursor.getInt(dbindexStatus));
		setAppId(cursor.getInt(dbindexGameid));
		setSite(cursor.getInt(dbindexSite));
		// A stored 1 (FLAG_SENDING) is loaded as 2 (FLAG_PAUSE). Every other value, such as 3, is
		// kept as it is.
		int flag = cursor.getInt(dbindexFlag);
		if (flag == 1) {
			flag = FLAG_PAUSE;
		}
		setFlag(flag);
		setLocalId(cursor.getInt(dbindexLocalid));
		click = cursor.getInt(dbindexClick);
		tl = cursor.getString(dbindexTl);
		describe = cursor.getString(dbindexr5);
		setGapType(cursor.getInt(dbindexr2));
	}

	public static ChatBean getChatBean(String json){
	    return new Gson().fromJson(json, ChatBean.class);
    }
	/**
	 * Lists only some fields; flag, from, path, click, localId and the others are left out.
	 */
	@Override
	public String toString() {
		return "ChatBean [msgid=" + msgid + ", content=" + content + ", url="
				+ url + ", type=" + type + ", scope=" + scope + ", time="
				+ time + ", all=" + all + ", appId=" + appId + ", gid=" + gid
				+ ", uid=" + uid + ", qid=" + qid + ", site=" + site
				+ ", status=" + status + ", idinTabel=" + idinTabel + "]";
	}

}
