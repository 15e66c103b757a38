/*
 * Mutable record with a getter and a setter for each field. It mixes game fields such as appid,
 * icon640, intro and newurl with user fields such as nick, head, huid, vip and isMember. HomeLine
 * holds one in its other field, so Gson fills it when a home list or a search result is parsed.
 */
package com.solralix.tiger.entity;

public class HomeGameOther {

	private int action;
	private int appid;
	private String head;
	private long huid;
	private String icon640;
	private String intro;
	/**
	 * Spelled isMember here but ismember in HomeLine and HaremActive; because Gson maps by field
	 * name, the JSON key must match this spelling.
	 */
	private int isMember;
	private int mnum;
	private String name;
	private String newurl;
	private String nick;
	/**
	 * qid and qnum are long here, while HaremActive and HaremLevelInfo.LevelInfo keep qid as int,
	 * so only this class holds values above Integer.MAX_VALUE.
	 */
	private long qid;
	private long qnum;
	private int top;
	private int vip;
	public int getAction() {
		return action;
	}
	public int getAppid() {
		return appid;
	}
	public String getHead() {
		return head;
	}
	public long getHuid() {
		return huid;
	}
	public String getIcon640() {
		return icon640;
	}
	public String getIntro() {
		return intro;
	}
	public int getIsMember() {
		return isMember;
	}
	public int getMnum() {
		return mnum;
	}
	public String getName() {
		return name;
	}
	public String getNewurl() {
		return newurl;
	}
	public String getNick() {
		return nick;
	}
	public long getQid() {
		return qid;
	}
	public long getQnum() {
		return qnum;
	}
	public int getTop() {
		return top;
	}
	public int getVip() {
		return vip;
	}
	public void setAction(int action) {
		this.action = action;
	}
	public void setAppid(int appid) {
		this.appid = appid;
	}
	public void setHead(String head) {
		this.head = head;
	}
	public void setHuid(long huid) {
		this.huid = huid;
	}
	public void setIcon640(String icon640) {
		this.icon640 = icon640;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public void setIsMember(int isMember) {
		this.isMember = isMember;
	}
	public void setMnum(int mnum) {
		this.mnum = mnum;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setNewurl(String newurl) {
		this.newurl = newurl;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}
	public void setQid(long qid) {
		this.qid = qid;
	}
	public void setQnum(long qnum) {
		this.qnum = qnum;
	}
	public void setTop(int top) {
		this.top = top;
	}
	public void setVip(int vip) {
		this.vip = vip;
	}
}
