/*
 * Serializable holder for one reply floor: the author's ids, nick, images and vip level, the text
 * and its two times, and the quoted reply.
 */
package com.solralix.tiger.entity;

import java.io.Serializable;

/**
 * One reply (floor) of a topic; when it answers another floor, hasReply is 1 and the quoted nick and text come with it.
 */
public class TopicDetail implements Serializable {
	/**
	 * Fixed at 1 so serialized instances keep matching while the fields stay compatible; every
	 * field is a primitive or String, so nothing more is needed to serialize it.
	 */
	private static final long serialVersionUID = 1L;
	private long tdid;
	private long uid;
	private String nick;
	private String headface;
	private String face;
	private int vip;
	private String content;
	private String floor;
	private long createTime;
	private long time;
	private int hasReply;
	private String replyNick;
	private String replyContent;

	public long getTdid() {
		return tdid;
	}

	public long getUid() {
		return uid;
	}

	public String getNick() {
		return nick;
	}

	public String getHeadface() {
		return headface;
	}

	public String getFace() {
		return face;
	}

	public int getVip() {
		return vip;
	}

	public String getContent() {
		return content;
	}

	public String getFloor() {
		return floor;
	}

	public long getCreateTime() {
		return createTime;
	}

	public long getTime() {
		return time;
	}

	public int getHasReply() {
		return hasReply;
	}

	public String getReplyNick() {
		return replyNick;
	}

	public String getReplyContent() {
		return replyContent;
	}
}
