/*
 * Read-only record of a user with profile fields (nick, age, gender, vip, tag) and post fields
 * (content, pic, picount, time, hot). It has no setters or constructor arguments, so its private
 * fields can only be filled reflectively, such as by a JSON library.
 */
package com.solralix.tiger.entity;

public class PopularBeibei {
	private String nick;
	private int age;
	private int percent;
	private int gender;
	private long uid;
	private String tag;
	private String pic;
	private String content;
	private long time;
	private int hot;
	private int vip;
	private int picount;
	private int type;
	
	public int getAge() {
		return age;
	}
	public String getContent() {
		return content;
	}
	public int getGender() {
		return gender;
	}
	public int getHot() {
		return hot;
	}
	public String getNick() {
		return nick;
	}
	public int getPercent() {
		return percent;
	}
	public String getPic() {
		return pic;
	}
	public int getPicount() {
		return picount;
	}
	public String getTag() {
		return tag;
	}
	public long getTime() {
		return time;
	}
	public int getType() {
		return type;
	}
	public long getUid() {
		return uid;
	}
	public int getVip() {
		return vip;
	}
	
}
