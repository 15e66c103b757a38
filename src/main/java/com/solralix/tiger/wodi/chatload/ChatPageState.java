/*
 * Mutable page state shared by the chat loading tasks: callers set the query fields, and the tasks
 * write back chats, round, status and data center.
 */
package com.solralix.tiger.wodi.chatload;

import com.solralix.tiger.wodi.entity.WodiChat;

import java.util.List;

public final class ChatPageState {
	public List<WodiChat> chats;
	public long sinceGid;
	public long msgId;
	public int direction;
	public long groupId;
	public int dataCenter;
	public boolean refresh=false;
	public int round=-1;
	public int pageSize=20;
	public boolean hasMore;
	public int status=100;
}
