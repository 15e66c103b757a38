/*
 * Serializable record of face, head, name, nick, ids and counters. It has only getters and no
 * constructor arguments, so its values are set only by deserialization, such as Gson filling
 * ShangCiInfo's data list.
 */
package com.solralix.tiger.entity;

import java.io.Serializable;

public class ShangCiData implements Serializable {

	private String face;
	private String head;
	private long id;
	private int mnum;
	private String name;
	private int relation;
	private int top;
	private long qid;
	private String nick;

	public String getFace() {
		return face;
	}

	public String getHead() {
		return head;
	}

	public long getId() {
		return id;
	}

	public int getMnum() {
		return mnum;
	}

	public String getName() {
		return name;
	}

	public String getNick() {
		return nick;
	}

	public long getQid() {
		return qid;
	}

	public int getRelation() {
		return relation;
	}

	public int getTop() {
		return top;
	}
}
