/*
 * Holds one nest topic for the manage lists. Many fields have setters but no getter here, while
 * top and bwName have getters but no setter. An instance built through the setters therefore
 * leaves bwName null and top at 0.
 */
package com.solralix.tiger.entity;

import java.util.ArrayList;

/**
 * A topic of the user's own nest, as listed on the manage pages (also built from Topic.convertTo).
 */
public class MyNestTopics {
	private long id;
	private long uid;
	private int type;
	private int top;
	private String title;
	private String description;
	private long createTime;
	private String floor;
	private String headface;
	private String nick;
	private int replyCount;
	private long replyTime;
	private int to;
	/**
	 * setPic stores the list it is given, not a copy, so later changes to that list show through
	 * here.
	 */
	private ArrayList<NewZiPaiFile> pic;
	private String bwName;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getTop() {
		return top;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDesctiption(String description) {
		this.description = description;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public void setHeadface(String headface) {
		this.headface = headface;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public int getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	public long getReplyTime() {
		return replyTime;
	}

	public void setReplyTime(long replyTime) {
		this.replyTime = replyTime;
	}

	public void setTo(int to) {
		this.to = to;
	}

	public void setPic(ArrayList<NewZiPaiFile> pic) {
		this.pic = pic;
	}

	public String getBwName() {
		return bwName;
	}
}
