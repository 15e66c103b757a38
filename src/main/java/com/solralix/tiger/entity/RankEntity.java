/*
 * Serializable bean for one ranked entry holding a user (uid, headface, nick), a second id and
 * avatar (suid, sheadface), a model, a to value and exInfo.
 */
package com.solralix.tiger.entity;

import java.io.Serializable;

public class RankEntity implements Serializable{
	private static final long serialVersionUID = -1624629631769898597L;
	/**
	 * MODEL_ONE and MODEL_DOUBLE are the values this class defines for model; setModel does not
	 * check against them, so any int is stored.
	 */
	public final static int MODEL_ONE = 1;
	public final static int MODEL_DOUBLE = 2;
	private int model;
	private int to;
	private String exInfo;
	private long uid;
	private long suid;
	private String headface,sheadface;
	private String nick;
	public final int getModel() {
		return model;
	}
	public final void setModel(int model) {
		this.model = model;
	}
	public final int getTo() {
		return to;
	}
	public final void setTo(int to) {
		this.to = to;
	}
	public final String getExInfo() {
		return exInfo;
	}
	public final void setExInfo(String exInfo) {
		this.exInfo = exInfo;
	}
	public final long getUid() {
		return uid;
	}
	public final void setUid(long uid) {
		this.uid = uid;
	}
	public final String getHeadface() {
		return headface;
	}
	public final void setHeadface(String headface) {
		this.headface = headface;
	}
	public final String getNick() {
		return nick;
	}
	public final void setNick(String nick) {
		this.nick = nick;
	}
	public final long getSuid() {
		return suid;
	}
	public final void setSuid(long suid) {
		this.suid = suid;
	}
	public final String getSheadface() {
		return sheadface;
	}
	public final void setSheadface(String sheadface) {
		this.sheadface = sheadface;
	}
}
