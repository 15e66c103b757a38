/*
 * A ChatUserBean subclass that adds only a tip string with a getter and a setter.
 */
package com.solralix.tiger.chatroom.entity;

/**
 * A tip row placed among the check-in users (it takes the place of the last one).
 */
public class DaKaTip extends ChatUserBean {
	private String tip;

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}
}
