/*
 * Parses a BeibeiBase response carrying a batch of WodiChat messages with the round, status and dc
 * values sent alongside them. getWodiChat hands the TypeToken-built generic type to the shared
 * Gson so the payload is typed as WodiChatAttach. The fields have only getters and are filled by
 * Gson through reflection.
 */
package com.solralix.tiger.wodi.entity;

import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.api.GsonProvider;
import com.solralix.tiger.entity.BeibeiBase;

import java.lang.reflect.Type;
import java.util.List;

public class WodiChatAttach {

	private List<WodiChat> chats;
	private int round;
	private int status;
	private int dc;//倒计时
	
	
	/**
	 * @return the chats
	 */
	public List<WodiChat> getChats() {
		return chats;
	}
	/**
	 * @return the round
	 */
	public int getRound() {
		return round;
	}
	
	/**
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}
	
	/**
	 * @return the dc
	 */
	public int getDc() {
		return dc;
	}
	public static Type getType() {
		return new TypeToken<BeibeiBase<WodiChatAttach>>(){}.getType();
	}
	
	public static BeibeiBase<WodiChatAttach> getWodiChat(String gson) {
		return GsonProvider.getGson().fromJson(gson, getType());
	}
	
}
