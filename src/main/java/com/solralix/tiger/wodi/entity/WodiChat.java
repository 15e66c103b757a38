/*
 * Stores game-room chat messages as ActiveAndroid rows keyed by MsgId, merges incoming server
 * chats into those rows, and pages them out for display by Gid. Votes attached to a message live
 * in the Vote table under the same MsgId and are copied into the transient obj list on save and
 * load. Paging mutates the passed ChatPageState: it advances sinceGid and msgId while Gids stay
 * contiguous, sets refresh at a gap, and queues a PlayerFetchTask for senders lacking a head face.
 * Sender players are cached process-wide in playMap.
 */
package com.solralix.tiger.wodi.entity;

import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.audio.control.PlayItem;
import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.wodi.chatload.ChatPageState;
import com.solralix.tiger.wodi.request.PlayerFetchTask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

@Table(name = "WodiChat")
public class WodiChat extends Model implements PlayItem, Serializable{

	private static final long serialVersionUID = 5367131969669803988L;
	@Column(name="Gid")
	@SerializedName("gid")
	private long gid;// 间隔id

	@Column(name="SendUid")
	@SerializedName("uid")
	private long sendUid;// 个人id

	@Column(name="Content")
	@SerializedName("c")
	private String content;// 聊天内容

	@Column(name="ContentType")
	@SerializedName("tp")
	private int contentType;
	@Column(name="Sid")
	@SerializedName("sid")
	private long sid;// 房间id

	@Column(name="MsgType")
	@SerializedName("sp")
	private int msgType;

	@Column(name="MsgTime")
	@SerializedName("t")
	private long time;
	@Column(name="Round")
	@SerializedName("r")
	private int round;
	@Column(name="GameStatus")
	@SerializedName("st")
	private int gameStatus;
	@Column(name="MsgId")
	@SerializedName("id")
	private long msgId;
	@Column(name="IsAll")
	@SerializedName("all")
	private int all;// 1是pc to移动端 ， ００ 是 移动端to移动端
	/**
	 * Cache of sender players keyed by uid, shared by every WodiChat and filled by getPlayer and
	 * setPlay2Map; nothing here removes entries.
	 */
	public static HashMap<Long, WodiPlayer> playMap = new HashMap<Long, WodiPlayer>();
	@Column(name="PicUrl")
	@SerializedName("url")
	private String url;
	@SerializedName("obj")
	private List<Vote> obj;
	@Column(name="Site")
	@Expose
	private int site=0;
	@Column(name="Status")
	@Expose
	private int status=0;
	@Column(name="Flag")
	@Expose
	private int flag = 0;
	@Column(name="LocalId")
	@Expose
	private long localId = 0;
	@Column(name="Click")
	@Expose
	private int click = 0;
	@Column(name="Path")
	@Expose
	private String path;
	@Column(name="Dur")
	private long dur;
	@Column(name="MState")
	@Expose
	private int mstate;
	@Column(name="IdinTabel")
	@Expose
	private int idinTabel = -1;
	@Column(name="Describe")
	@Expose
	private String describe;
	
	/**
	 * Merges every chat through updateChat inside one transaction, so a failure on any chat rolls
	 * back all of them.
	 */
	public static void saveList(List<WodiChat> chats){
		ActiveAndroid.beginTransaction();
		try{
			for(WodiChat chat : chats){
				updateChat(chat.getMsgId(), chat);
			}
			ActiveAndroid.setTransactionSuccessful();
		}finally{
			ActiveAndroid.endTransaction();
		}
	}
	
	public String getDescribe() {
		return describe;
	}

	
	public void setDescribe(String describe) {
		this.describe = describe;
	}

	/**
	 * Upserts by message id. With no stored row, the incoming chat is inserted. A stored row with
	 * all == 0 is overwritten field by field, and a stored row with any other all value is kept
	 * unchanged.
	 */
	public static void updateChat(long key ,WodiChat chat){
		WodiChat wodiChat = getWodiChatByMsgid(key);
		if(wodiChat != null){
			if(wodiChat.getAll() == 0){
				updateChat(wodiChat, chat);
			}
		}else{
			chat.save();
		}
		// getMsgType returns 400 while all is 0, so a chat with all == 0 never reaches
		// Vote.saveList here, whatever its stored msgType.
		if(chat.getMsgType() == WodiConstant.SPY_CHAT_TYPE_500 || chat.getMsgType() == WodiConstant.SPY_CHAT_TYPE_530 || chat.getMsgType() == WodiConstant.SPY_CHAT_TYPE_510 || chat.getMsgType() == WodiConstant.SPY_CHAT_TYPE_520){
			if(chat.getObj() != null && !chat.getObj().isEmpty()){
				Vote.saveList(chat.getObj(), chat.getMsgId());
			}
		}
	}
	
	/**
	 * Copies the incoming values onto the stored row and saves it in place under its existing row
	 * id; msgId, status and obj are not copied.
	 */
	public static void updateChat(WodiChat wod ,WodiChat chat){
		wod.all = chat.all ;
		wod.url = chat.url;
		wod.gid = chat.gid;
		wod.sendUid = chat.sendUid;
		wod.content = chat.content;
		wod.contentType =chat.contentType;
		wod.sid = chat.sid;
		wod.msgType = chat.msgType;
		wod.time = chat.time;
		wod.dur = chat.dur;
		wod.gameStatus = chat.gameStatus;
		wod.round = chat.round;
		wod.site = chat.site;
		wod.flag = chat.flag;
		wod.localId = chat.localId;
		wod.click = chat.click;
		wod.path = chat.path;
		wod.mstate=chat.mstate;
		wod.idinTabel = chat.idinTabel;
		wod.describe = chat.describe;
		
		
		wod.save();
	}
	
	/**
	 * Deletes only chat rows; votes under the same MsgId stay until Vote.deleteVote is called.
	 */
	public static void deleteChat(long key){
		new Delete().from(WodiChat.class).where("MsgId=?", key).execute();
	}

	/**
	 * Returns null when no row has this id; otherwise obj is filled from the Vote table for
	 * vote-type messages.
	 */
	public static WodiChat getWodiChatByMsgid(long msgid){
		WodiChat obj = new Select().from(WodiChat.class).where("MsgId=?", msgid).executeSingle();
		if(obj != null){
			setVoteList(obj);
		}
		return obj;
	}
	
	
	/**
	 * Loads up to 20 chats of room groupId with Gid above sinceGid and walks the descending result
	 * backwards, so pageState.chats runs oldest first. With no rows, chats becomes an empty list
	 * and the cursor is untouched.
	 */
	public static ChatPageState getWodiChats(ChatPageState pageState) {
		List<WodiChat> chatList = new Select().from(WodiChat.class).limit(20).offset(0).where("Sid = ? AND Gid>?", pageState.groupId, pageState.sinceGid).orderBy("Id DESC").orderBy("Gid DESC").execute();
		List<WodiChat> list = new ArrayList<WodiChat>();
		if (chatList != null && chatList.size() > 0) {
			HashSet<Long> needPlayerUids = new HashSet<Long>();
			long newid = 0l;
			long newgid = pageState.sinceGid;
			WodiChat tempWodiChat = null;
			tempWodiChat = chatList.get(chatList.size()-1);
			setVoteList(tempWodiChat);
			list.add(tempWodiChat);
			WodiPlayer player = tempWodiChat.getPlayer();
			if(player == null || TextUtils.isEmpty(player.getHeadFace())){
				needPlayerUids.add(tempWodiChat.getSendUid());
			}
			// The first row seeds the cursor without any gap check against the incoming sinceGid.
			newgid = tempWodiChat.getGid();
			newid = tempWodiChat.getMsgId();
			for(int i = chatList.size()-2;i>=0;i--){
				WodiChat chat = chatList.get(i);
				setVoteList(chat);
				list.add(chat);
				WodiPlayer p = chat.getPlayer();
				if(p == null || TextUtils.isEmpty(p.getHeadFace())){
					needPlayerUids.add(chat.getSendUid());
				}
				if(!pageState.refresh && pageState.hasMore){
					// Gap check: from sinceGid 10 with rows 11, 12, 14, row 12 advances the
					// cursor, but 14 - 12 = 2 sets refresh. The cursor is then frozen for the rest
					// of the page.
					if(chat.getGid() - newgid > 1 ){
						pageState.refresh = true;
					}else{
						newgid = chat.getGid();
						newid = chat.getMsgId();
					}
				}
			}
			// The cursor is written back only when the page was contiguous and hasMore holds. Once
			// refresh is set, pageState keeps its old msgId and sinceGid.
			if (!pageState.refresh && pageState.hasMore) {
				pageState.msgId = newid;
				pageState.sinceGid = newgid;
			}
			getPlayerList(needPlayerUids, pageState.groupId);
		}
		pageState.chats = list;
		return pageState;
	}
	
	/**
	 * Loads up to 20 chats with Gid below sinceGid; inserting each at index 0 turns the descending
	 * result into oldest-first order.
	 */
	public static ChatPageState  getOldWodiChats(ChatPageState pageState){
		List<WodiChat> chatList = new Select().from(WodiChat.class).limit(20).offset(0).where("Sid = ? AND Gid<?", pageState.groupId, pageState.sinceGid).orderBy("Id DESC").orderBy("Gid DESC").execute();
		
		List<WodiChat> list = new ArrayList<WodiChat>();
		if (chatList != null && chatList.size() > 0) {
			HashSet<Long> needPlayerUids = new HashSet<Long>();
			long newid = pageState.msgId;
			long newgid = pageState.sinceGid;
			for(int i = 0;i<=chatList.size()-1;i++){
				WodiChat chat = chatList.get(i);
				setVoteList(chat);
				list.add(0,chat);
				WodiPlayer p = chat.getPlayer();
				if(p == null || TextUtils.isEmpty(p.getHeadFace())){
					needPlayerUids.add(chat.getSendUid());
				}
				if(!pageState.refresh && pageState.hasMore){
					// Unlike getWodiChats, the first row is checked too. From sinceGid 20, rows 19
					// and 18 advance the cursor, and 15 sets refresh because 18 - 15 = 3.
					if(newgid - chat.getGid() > 1 ){
						pageState.refresh = true;
					}else{
						newgid = chat.getGid();
						newid = chat.getMsgId();
					}
				}
			}
			if (!pageState.refresh && pageState.hasMore) {
				pageState.msgId = newid;
				pageState.sinceGid = newgid;
			}
			getPlayerList(needPlayerUids, pageState.groupId);
		}
		pageState.chats = list;
		return pageState;
	}
	
	/**
	 * Joins the uids in HashSet order as a comma list, so {5, 17} gives ",5,17" and then "5,17",
	 * and runs a PlayerFetchTask on the pool. The length must exceed 1, so an empty set or a lone
	 * one-digit uid starts no task.
	 */
	private static void getPlayerList(HashSet<Long> set,long sid){
		String string = "";
		for(Long id:set){
			string +=","+id;
		}
		if(string.indexOf(",") != -1){
			string = string.substring(1);
		}
		if(string != null && string.length() >1){
			AsyncTaskExecutor.executeOnPool(new PlayerFetchTask(string), new Void[]{});
		}
	}
	
	/**
	 * Replaces obj only for the four vote types. Because getMsgType reports 400 when all is 0,
	 * such chats never get votes loaded.
	 */
	private static void setVoteList(WodiChat chat){
		if(chat.getMsgType() == WodiConstant.SPY_CHAT_TYPE_500 || chat.getMsgType() == WodiConstant.SPY_CHAT_TYPE_530 || chat.getMsgType() == WodiConstant.SPY_CHAT_TYPE_510 || chat.getMsgType() == WodiConstant.SPY_CHAT_TYPE_520){
			List<Vote> list = Vote.getVoteList(chat.getMsgId());
			chat.setObj(list);
		}
	}
	
	public static void deleteRoomChat(long Sid){
		new Delete().from(WodiChat.class).where("Sid=?", Sid).execute();
	}
	
	/**
	 * Two chats are equal when both msgId and all match; otherwise the result comes from
	 * Model.equals.
	 */
	@Override
	public boolean equals(Object o) {
		if(o instanceof WodiChat){
			WodiChat c = (WodiChat)o;
			if(c.getMsgId() == msgId && c.all == all){
				return true;
			}
		}
		return super.equals(o);
	}

	@Override
	public long getGid() {
		return gid;
	}

	public void setGid(long gid) {
		this.gid = gid;
	}
	public long getSendUid() {
		return sendUid;
	}

	public void setSendUid(long sendUid) {
		this.sendUid = sendUid;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	
	@Override
	public void setMstate(int mstate) {
		this.mstate=mstate;
	}

	public int getAll() {
		return all;
	}

	public void setAll(int all) {
		this.all = all;
	}

	/**
	 * While all is 0, the text is a waiting notice chosen by msgType. Types without a case, and
	 * every other all value, return the stored content.
	 */
	public String getContent() {
		if(all == 0){
			switch(msgType){
			case  100:
				return "正在刷新聊天信息 。。.";
			case 400:
			case 410:
				return "正在等待主持人发言...";
			case 200:
				return "正在等待系统反馈。。。";
			case 110:
				return "正在等待 描述信息...";
			case 500:
			case 530:
				return "正在等待投票...";
			case 510:
				return "正在等待投票结果...";
				
			case 520:
				return "正在等待PK投票结果...";
			case 300:
				return "正在等待系统反馈。。。";
			}
		}else if(all == 1){
			return content;
		}
		return content;
	}

	/**
	 * Reports 400 for every chat with all == 0, regardless of the stored msgType. getPlayer and
	 * the copy in updateChat read the field directly.
	 */
	public int getMsgType() {
		if(all == 0){
			return 400;
		}else if(all == 1){
			return msgType;
		}
		return msgType;
	}
	
	@Override
	public int getMstate() {
		return mstate;
	}

	@Override
	public String getUrl(){
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * A raw msgType of SPY_CHAT_TYPE_200 or above yields a fresh host player under the current
	 * user's uid on each call, bypassing playMap. Otherwise the player comes from playMap, then
	 * WodiPlayer.getPlayer for a non-zero uid, else a blank player holding only the uid. Whatever
	 * is found is cached, so a blank player stays until setPlay2Map replaces it.
	 */
	public WodiPlayer getPlayer() {
		if(msgType >= WodiConstant.SPY_CHAT_TYPE_200){
			WodiPlayer player = new WodiPlayer();
			player.setUid(SolraLixTigerApp.getInstance().getMuid());
			player.setTo(0);
			player.setNick("主持人");
			player.setHeadFace("assets://wodi.png");
			return player;
		}
		WodiPlayer player = playMap.get(sendUid);
		if(player == null){
			if(sendUid != 0){
				player = WodiPlayer.getPlayer(sendUid);
			}
			if(player == null){
				player = new WodiPlayer();
				player.setUid(sendUid);
			}
			playMap.put(sendUid, player);
		}
		return player;
	}
	
	/**
	 * Overwrites the cached entry for this uid, so later getPlayer calls return this object.
	 */
	public static void setPlay2Map(WodiPlayer player){
		playMap.put(player.getUid(), player);		
	}
	public int getSite() {
		return site;
	}

	public void setSite(int site) {
		this.site = site;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getRound() {
		return round;
	}

	public void setRound(int round) {
		this.round = round;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
	
	public long getLocalId() {
		return localId;
	}

	public void setLocalId(long localId) {
		this.localId = localId;
	}
	
	public int getClick() {
		return click;
	}

	public void setClick(int click) {
		this.click = click;
	}

	public long getMsgId() {
		return msgId;
	}

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getDur() {
		return dur;
	}

	public void setDur(long dur) {
		this.dur = dur;
	}

	public long getSid() {
		return sid;
	}

	public void setSid(long sid) {
		this.sid = sid;
	}

	public List<Vote> getObj() {
		return obj;
	}

	public void setObj(List<Vote> obj) {
		this.obj = obj;
	}

	@Override
	public int getIdinTabel() {
		return idinTabel;
	}

	public void setIdinTabel(int id) {
		this.idinTabel = id;
	}
	
	public int getGameStatus() {
		return gameStatus;
	}

	public void setGameStatus(int gameStatus) {
		this.gameStatus = gameStatus;
	}

	/**
	 * Builds an unsaved chat with all set to 1, the given type and id, and five votes. Each vote
	 * is saved while its msgId is still 0, so it is tied to this chat only through obj in memory.
	 */
	public static WodiChat init(int type,long msgId){
		WodiChat chat = new WodiChat();
		chat.setMsgId(msgId);
		chat.setAll(1);
		chat.setUrl("");
		chat.setSendUid(14529l);
		chat.setContent("准备了");
		chat.setContentType(1);
		chat.setSid(1l);
		chat.setMsgType(type);
		chat.setTime(1389606669000l);
		List<Vote> list = new ArrayList<Vote>();
		Vote vote = null;
		for(int j = 0; j<5; j++){
			vote = new Vote();
			vote.setContent("测试"+msgId);
			vote.setPuid(SolraLixTigerApp.getInstance().getMuid());
			vote.setUid(SolraLixTigerApp.getInstance().getMuid());
			list.add(vote);
			vote.save();
		}
		chat.setObj(list);
		return chat;
	}
}
