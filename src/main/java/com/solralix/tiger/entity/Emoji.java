/*
 * Immutable: both values are set only in the constructor, so one instance can serve every message
 * that uses its code.
 */
package com.solralix.tiger.entity;

/**
 * One emoticon: its drawable and the text code that stands for it in a message.
 */
public class Emoji {
	private int resId;
	private String regular;

	public Emoji(int resId, String regular) {
		this.resId = resId;
		this.regular = regular;
	}

	public int getResId() {
		return resId;
	}

	public String getRegular() {
		return regular;
	}
}
