/*
 * A holder whose setters cover only name, member, status, type, btn and headlines; the other
 * fields have no setter in this class. Because a button row reuses status for a drawable id, code
 * that reads status should check isBtn first.
 */
package com.solralix.tiger.entity;

import java.util.ArrayList;

/**
 * A beiwo (nest) as listed on pages; the list screens also add button rows (btn true, status = drawable).
 */
public class MainTopic {
	private long pid;
	private long tid;
	private long uid;
	private String name;
	private String icon;
	private String intro;
	private String url;
	private int member;
	private int newnum;
	private int topicnum;
	private int status;
	private int type;
	/**
	 * topics is not created here, so getTopics returns null unless the field was filled.
	 */
	private ArrayList<Topic> topics;
	/**
	 * btn and headlines default to false, so a row counts as an ordinary nest row until something
	 * sets them.
	 */
	private boolean btn;
	private boolean headlines;

	public long getPid() {
		return pid;
	}

	public long getTid() {
		return tid;
	}

	public long getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public String getIntro() {
		return intro;
	}

	public String getUrl() {
		return url;
	}

	public int getMember() {
		return member;
	}

	public void setMember(int member) {
		this.member = member;
	}

	public int getNewnum() {
		return newnum;
	}

	public int getTopicnum() {
		return topicnum;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public ArrayList<Topic> getTopics() {
		return topics;
	}

	public boolean isBtn() {
		return btn;
	}

	public void setBtn(boolean btn) {
		this.btn = btn;
	}

	public boolean isHeadlines() {
		return headlines;
	}

	public void setHeadlines(boolean headlines) {
		this.headlines = headlines;
	}
}
