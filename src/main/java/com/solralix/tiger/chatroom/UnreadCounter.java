/*
 * Holds a plain int count. setValue parses text and throws NumberFormatException on input that is
 * not a number.
 */
package com.solralix.tiger.chatroom;

/** Unread message count of the harem shown on its home screen. */
final class UnreadCounter {
	private int count;

	int getCount() {
		return count;
	}

	void reset() {
		count = 0;
	}

	void setValue(String value) {
		count = Integer.parseInt(value);
	}
}
