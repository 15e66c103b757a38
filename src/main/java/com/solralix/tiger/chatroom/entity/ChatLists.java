/*
 * Holds the messages, users and two ids of one chat page. It has no setters and is filled by Gson
 * when ChatListAndQun is parsed.
 */
package com.solralix.tiger.chatroom.entity;

import java.util.List;

public class ChatLists {

	private List<ChatBean> chats;
	private List<ChatUserBean> users;
	private long nextId,lastmgid;

	public List<ChatBean> getChats() {
		return chats;
	}

	public List<ChatUserBean> getUsers() {
		return users;
	}

	public long getNextId() {
		return nextId;
	}

	public long getLastmgid() {
		return lastmgid;
	}

}
