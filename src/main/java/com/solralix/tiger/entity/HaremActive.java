/*
 * Read-only record for one entry of a harem active list, holding nick, headface, the ismember
 * flag, counters and numeric ids. It has no setters and its fields are private, so values reach it
 * through reflection, as when Gson parses HaremActiveAttachment.
 */
package com.solralix.tiger.entity;

public class HaremActive {
	private String exInfo;
	private String headface;
	private int ismember;
	private int mnum;
	private int model;
	private String nick;
	private int qid;
	private int to;
	private int top;
	private long uid;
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
	public int getQid() {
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
	
	
	
}
