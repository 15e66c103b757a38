/*
 * Subclasses Gson's TypeToken to capture the generic type ArrayList<ChatGroupBean>, which erasure
 * would otherwise lose when deserializing a JSON array.
 */
package com.solralix.tiger;

import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.chatroom.entity.ChatGroupBean;

import java.util.ArrayList;

final class ChatGroupListTypeToken extends TypeToken<ArrayList<ChatGroupBean>> {

	final MyQunsActivity activity;

	ChatGroupListTypeToken(MyQunsActivity activity) {
		super();
		this.activity = activity;
	}

}
