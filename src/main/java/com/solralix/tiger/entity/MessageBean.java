package com.solralix.tiger.entity;

/**
 * Envelope fields every reply carries: status (200 on success) and a message to show.
 */
public class MessageBean {
	private int status;
	private String message;

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}
