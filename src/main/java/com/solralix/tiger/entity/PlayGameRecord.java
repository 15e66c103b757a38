/*
 * Mutable bean for one entry of a game record list, carrying user fields (uid, nick, headface,
 * ismember) and game fields (model, to, qid, mnum, top, exInfo); PlayGameRecordList holds these in
 * its datas and details lists.
 */
package com.solralix.tiger.entity;

public class PlayGameRecord {
	
	/**
	 * Gson fills these fields by name when PlayGameRecordList is parsed, since none carries a
	 * SerializedName, so renaming a field breaks that mapping.
	 */
	private int model;
	private int ismember;
	private long uid;
	private String headface;
	private String nick;
	private int to;
	private String exInfo;
	private long qid;
	private int mnum;
	private int top;
	
	
	
	public String getExInfo() {
		return exInfo;
	}
	public String getHeadface() {
		return headface;
	}
	public int getIsmember() {
		return ismember;
	}
	public int getMnum() {
		return mnum;
	}
	public int getModel() {
		return model;
	}
	public String getNick() {
		return nick;
	}
	public long getQid() {
		return qid;
	}
	public int getTo() {
		return to;
	}
	public int getTop() {
		return top;
	}
	public long getUid() {
		return uid;
	}
	public void setExInfo(String exInfo) {
		this.exInfo = exInfo;
	}
	public void setHeadface(String headface) {
		this.headface = headface;
	}
	public void setIsmember(int ismember) {
		this.ismember = ismember;
	}
	public void setMnum(int mnum) {
		this.mnum = mnum;
	}
	public void setModel(int model) {
		this.model = model;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}
	public void setQid(long qid) {
		this.qid = qid;
	}
	public void setTo(int to) {
		this.to = to;
	}
	public void setTop(int top) {
		this.top = top;
	}
	public void setUid(long uid) {
		this.uid = uid;
	}
}
