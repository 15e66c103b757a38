/*
 * Holds one event's fields and offers only getters, so nothing in this class changes an event once
 * it is built. Because the class is Serializable, the whole object, every string included, is
 * written out and rebuilt when passed as an extra.
 */
package com.solralix.tiger.entity;

import java.io.Serializable;

/**
 * An event users take part in (photo, voice, game or link events), passed between screens as a Serializable extra.
 */
public class AttendActivity implements Serializable {
	/**
	 * Fixed stream version: if field types or this number change, objects written by an older
	 * build fail to read back.
	 */
	private static final long serialVersionUID = 1L;
	private long aid;
	private int type;
	private int status;
	private int isDaBiao;
	private String theme;
	private String content;
	private String desc;
	private String condition;
	private String award;
	private String endTime;
	private int count;
	private String url;
	private String icon;
	private String web;
	private long gameid;
	private String gameurl;
	private String gamemsg;
	private String ltab;
	private String rtab;
	/**
	 * collected is a primitive boolean, so it reads false whenever no value was set; the int
	 * fields likewise default to 0.
	 */
	private boolean collected;

	public long getAid() {
		return aid;
	}

	public int getType() {
		return type;
	}

	public int getStatus() {
		return status;
	}

	public int getIsDaBiao() {
		return isDaBiao;
	}

	public String getTheme() {
		return theme;
	}

	public String getContent() {
		return content;
	}

	public String getDesc() {
		return desc;
	}

	public String getCondition() {
		return condition;
	}

	public String getAward() {
		return award;
	}

	public String getEndTime() {
		return endTime;
	}

	public int getCount() {
		return count;
	}

	public String getUrl() {
		return url;
	}

	public String getIcon() {
		return icon;
	}

	public String getWeb() {
		return web;
	}

	public long getGameid() {
		return gameid;
	}

	public String getGameurl() {
		return gameurl;
	}

	public String getGamemsg() {
		return gamemsg;
	}

	public String getLtab() {
		return ltab;
	}

	public String getRtab() {
		return rtab;
	}

	public boolean isCollected() {
		return collected;
	}
}
