/*
 * Callbacks a chat screen provides for sending text or voice and managing input.
 */
package com.solralix.tiger.chatroom.plugin;

public interface ChatSendListener {
	public void sendText();
	public void sendVoice();
	public void sendHintText(String hint);
	public void textChanged();
	public void editRequestFocus();
}
