/*
 * One group entry in GongZhaoMuAttachment.groups; it has only getters, so Gson fills every field
 * by reflection and a missing key leaves it null or zero.
 */
package com.solralix.tiger.entity;

public class GongZhaoMu {
	private String name;
	private long uid;
	private String nick;
	private String head;
	private int mnum;
	private int top;
	private int qid;
	public String getHead() {
		return head;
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
	public int getQid() {
		return qid;
	}
	public int getTop() {
		return top;
	}
	public long getUid() {
		return uid;
	}
}
