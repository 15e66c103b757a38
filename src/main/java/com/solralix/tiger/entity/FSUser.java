/*
 * Plain public fields with no parsing of their own; callers fill them directly.
 */
package com.solralix.tiger.entity;

/**
 * One voice clip of a sound entry: its full url, length in seconds and the item's mid.
 */
public class FSUser {
	public String soundurl;
	public int time;
	public long begid;
}
