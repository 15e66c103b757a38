/*
 * Callbacks through which input controls ask the host to send messages or react to edits and
 * focus.
 */
package com.solralix.tiger.chatroom.plugin;

public interface ChatInputListener {
	void sendText();

	void sendHintText(String str);

	void sendVoice();

	void textChanged();

	void editRequestFocus();
}
