/*
 * Persists votes as ActiveAndroid rows in the Vote table, grouped by the MsgId of the chat message
 * they belong to. Callers hand over a parsed list together with that message id. The save methods
 * stamp each vote with the id and write the batch in one transaction, while the query and delete
 * methods use the same key. The static isVote(long) check keeps saveList from storing one
 * message's votes twice.
 */
package com.solralix.tiger.wodi.entity;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.solralix.tiger.utils.Logger;

import java.util.List;

@Table(name = "Vote")
public class Vote extends Model {

	@Column(name="Uid")
	private Long uid;

	@Column(name="Puid")
	private Long puid;
	
	@Column(name="Content")
	private String content;

	@Column(name="Sid")
	private long sid;
	
	@Column(name="Round")
	private int round;
	
	/**
	 * Link to the owning WodiChat's msgId; the save methods overwrite any value parsed from JSON.
	 */
	@Column(name="MsgId")
	private long msgId;
	
	@SerializedName("num")
	@Column(name="VoteNumbers")
	private int voteNumbers;
	@Expose
	@Column(name="IsVote")
	private boolean isVote;

	@Expose
	@Column(name="IsSelect")
	private boolean isSelect;
	
	
	public static void deleteVote(long key){
		new Delete().from(Vote.class).where("MsgId = ?", key).execute();
	} 
	/**
	 * Writes the batch only if no vote row exists yet for key, so a second save for the same
	 * message is skipped even when the list differs. A null list is ignored.
	 */
	public static void saveList(List<Vote> list, long key){
		if(list != null){
			if(isVote(key)){
				Logger.info("===========", "isVote");
			}else{
				// The transaction commits only if setTransactionSuccessful is reached; an
				// exception from any save leaves it unset, and endTransaction in finally rolls the
				// whole batch back.
				ActiveAndroid.beginTransaction();
				try{
					for(Vote vo : list){
						vo.setMsgId(key);
						vo.save(); 
					}
					ActiveAndroid.setTransactionSuccessful();
				}finally{
					ActiveAndroid.endTransaction();
				}
				Logger.info("===========", "SAVE");
			} 
		}
	}
	
	/**
	 * Same transactional batch as saveList but without the isVote check, so it writes even when
	 * votes for key are already stored.
	 */
	public static void saveLList(List<Vote> list, long key){
		if(list != null){
			ActiveAndroid.beginTransaction();
			try{
				for(Vote vo : list){
					vo.setMsgId(key);
					vo.save(); 
				}
				ActiveAndroid.setTransactionSuccessful();
			}finally{
				ActiveAndroid.endTransaction();
			}
			Logger.info("===========", "SAVE");
		}
	}
	
	
	public static boolean isVote(long key){
		return new Select().from(Vote.class).where("MsgId = ?", key).executeSingle() != null;
	}
	
	public static List<Vote> getVoteList(long key){
		Logger.info("Vote", "MsgId = " + key);
		return new Select().from(Vote.class).where("MsgId = ?", key).execute();
	}
	
	public Long getUid() {
		return uid;
	}

	public void setUid(Long uid) {
		this.uid = uid;
	}

	public Long getPuid() { 
		return puid;
	}

	public void setPuid(Long puid) {
		this.puid = puid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getSid() {
		return sid;
	}

	public void setSid(long sid) {
		this.sid = sid;
	}

	public int getRound() {
		return round;
	}

	public void setRound(int round) {
		this.round = round;
	}

	public long getMsgId() {
		return msgId;
	}

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}

	public int getVoteNumbers() {
		return voteNumbers;
	}

	public void setVoteNumbers(int voteNumbers) {
		this.voteNumbers = voteNumbers;
	}

	public boolean isVote() {
		return isVote;
	}

	public void setVote(boolean isVote) {
		this.isVote = isVote;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	@Override
	public String toString() {
		return "Vote [uid=" + uid + ", puid=" + puid + ", content=" + content
				+ ", sid=" + sid + ", round=" + round + ", msgId=" + msgId
				+ ", voteNumbers=" + voteNumbers + ", isVote=" + isVote
				+ ", isSelect=" + isSelect + "]";
	}
	
	
}
