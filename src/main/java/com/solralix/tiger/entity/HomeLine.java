/*
 * Public-field row used in the HomeList sections and in search results, combining user fields with
 * content, a picture url, an icons array and an optional HomeGameOther.
 */
package com.solralix.tiger.entity;

public class HomeLine {
	public int age;
	public String nick;
	public long uid;
	public int rank;
	public int gender;
	public String icon;
	public int type;
	public String tag;
	public String content;
	public String[] icons;
	public String url;
	public String pic;
	public int picount;
	public int appid;
	public long time;
	public int vip;
	public HomeGameOther other;
	public int hot;
	public int qm;
	public int percent;
	/**
	 * 是否是成员：1是 0否
	 */
	public int ismember;
}
