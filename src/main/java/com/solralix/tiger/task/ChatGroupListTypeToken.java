/*
 * Captures the type ArrayList<ChatGroupBean> so Gson can turn the cached group list back into
 * objects. It also keeps a reference to the controller that created it.
 */
package com.solralix.tiger.task;

import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.chatroom.entity.ChatGroupBean;

import java.util.ArrayList;

final class ChatGroupListTypeToken extends TypeToken<ArrayList<ChatGroupBean>> {
	final ChatGroupListController owner;
	
	
	ChatGroupListTypeToken(ChatGroupListController owner) {
		super();
		this.owner = owner;
	}
}
