/*
 * One ranked entry in GameBeginList.model, filled by Gson reflection from the JSON keys uid, nick,
 * face and qinmi, which must match these field names exactly; renaming a field leaves it unset
 * without error.
 */
package com.solralix.tiger.entity;

/**
 * 谁是勇者 Bean
 */
public class GameBeginBean {
	private long uid;// 上传成绩的用户id
	private String nick;// 上传成绩的用户昵称
	private String face;// 上传成绩的用户头像
	private long qinmi;// 用户亲密度

	public String getFace() {
		return face;
	}

	public String getNick() {
		return nick;
	}

	public long getQinmi() {
		return qinmi;
	}

	public long getUid() {
		return uid;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public void setQinmi(long qinmi) {
		this.qinmi = qinmi;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

}
