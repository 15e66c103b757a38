/*
 * Read-only view of one plate: the ids pid and tid, its display texts, its status, and the nested
 * Topic and AttendActivity. It has no setters or constructor, so values arrive only by field-level
 * filling such as JSON mapping.
 */
package com.solralix.tiger.entity;

/**
 * A plate (nest board): its info, the pinned topic and, for activity plates, the activity.
 */
public class Plate {
	private long pid;
	private long tid;
	private String name;
	private String icon;
	private String intro;
	private String url;
	private int status;
	private Topic topic;
	private AttendActivity attendActivity;

	public long getPid() {
		return pid;
	}

	public long getTid() {
		return tid;
	}

	public String getName() {
		return name;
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

	public int getStatus() {
		return status;
	}

	public Topic getTopic() {
		return topic;
	}

	public AttendActivity getAttendActivity() {
		return attendActivity;
	}
}
