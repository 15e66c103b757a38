/*
 * Getters only, so all values come from parsing. Rank rows carry the giver and count, buy or send
 * replies carry sheng and vcoinNow, and any field a reply omits stays 0 or null.
 */
package com.solralix.tiger.entity;

/**
 * A flower given to an entry (rank rows) and, after buying or sending, the giver's remaining
 * flowers (sheng) and coins.
 */
public class FlowerBean {
	private long uid;
	private String nick;
	private String face;
	private int gender;
	private int count;
	private long date;
	private int sheng;
	private int vcoinNow;

	public long getUid() {
		return uid;
	}

	public String getNick() {
		return nick;
	}

	public String getFace() {
		return face;
	}

	public int getGender() {
		return gender;
	}

	public int getCount() {
		return count;
	}

	public long getDate() {
		return date;
	}

	public int getSheng() {
		return sheng;
	}

	public int getVcoinNow() {
		return vcoinNow;
	}
}
