/*
 * Gson-mapped pair of a chat, read from the JSON key "chat", and a lastgid number.
 */
package com.solralix.tiger.chatroom.entity;

import com.google.gson.annotations.SerializedName;

public class ChatAndLastGid {

	@SerializedName("chat")
	private ChatBean chatBean;
	private long lastgid;
	
	public final ChatBean getChatBean() {
		return chatBean;
	}
	
	public final long getLastgid(){
		return lastgid;
	}
}
