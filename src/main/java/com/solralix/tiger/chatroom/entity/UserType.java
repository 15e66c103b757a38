/*
 * Holds one type string behind a getter and a setter. It is null until it is set.
 */
package com.solralix.tiger.chatroom.entity;

/**
 * A section header (member kind) in the harem level lists; the level rows below it are
 * HaremLevel, a UserType without a type name.
 */
public class UserType {
	private String type;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
