/*
 * One history entry in GameSingleList.model, filled by Gson by exact field name. pcout is read as
 * a String, unlike the long jcount in GameSingleList, so callers must parse it before doing
 * arithmetic.
 */
package com.solralix.tiger.entity;

/**
 * 我是女王游戏 Bean
 */
public class GameSingleBean {
	private long uid;// 上传成绩的用户id
	/**
	 * toNick shares this declaration; the trailing note describes nick only.
	 */
	private String nick,toNick;// 上传成绩的用户昵称
	private String face;// 上传成绩的用户头像
	private long score;// 成绩
	private String pcout;// 干掉的女神数
	private String word;// 回答的问题

	public String getFace() {
		return face;
	}

	public String getNick() {
		return nick;
	}

	public String getPcout() {
		return pcout;
	}

	public long getScore() {
		return score;
	}

	public String getToNick() {
		return toNick;
	}

	public long getUid() {
		return uid;
	}

	public String getWord() {
		return word;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public void setPcout(String pcout) {
		this.pcout = pcout;
	}

	public void setScore(long score) {
		this.score = score;
	}

	public void setToNick(String toNick) {
		this.toNick = toNick;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public void setWord(String word) {
		this.word = word;
	}
}
