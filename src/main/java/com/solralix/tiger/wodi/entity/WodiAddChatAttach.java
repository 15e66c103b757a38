/*
 * Parses a BeibeiBase response whose payload is one WodiChat and its round number. Gson fills the
 * fields by reflection, so there are no setters, and getType keeps the generic argument through an
 * anonymous TypeToken.
 */
package com.solralix.tiger.wodi.entity;

import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.api.GsonProvider;
import com.solralix.tiger.entity.BeibeiBase;

import java.lang.reflect.Type;

public class WodiAddChatAttach {
	
	private WodiChat chat;
	private int round;
	
	/**
	 * @return the chat
	 */
	public WodiChat getChat() {
		return chat;
	}
	/**
	 * @return the round
	 */
	public int getRound() {
		return round;
	}
	
	public static Type getType() {
		return new TypeToken<BeibeiBase<WodiAddChatAttach>>(){}.getType();
	}
	
	public static BeibeiBase<WodiAddChatAttach> getWodiAddChat(String gson) {
		return GsonProvider.getGson().fromJson(gson, getType());
	}
	
	
}
