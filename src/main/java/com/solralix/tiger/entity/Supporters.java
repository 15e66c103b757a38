/*
 * Supporter entry that Gson fills as part of SupportersAttachment's list. Only face and nick have
 * setters; gender, uid and vip keep their parsed values.
 */
package com.solralix.tiger.entity;

public class Supporters {

	private String face;
	private int gender;
	private String nick;
	private long uid;
	private int vip;

	public String getFace() {
		return face;
	}

	public int getGender() {
		return gender;
	}

	public String getNick() {
		return nick;
	}

	public long getUid() {
		return uid;
	}

	public int getVip() {
		return vip;
	}

	public void setFace(String face) {
		this.face = face;
	}
	
	public void setNick(String nick) {
		this.nick = nick;
	}

}
