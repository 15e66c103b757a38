/*
 * Parses a ranking response with Gson into a MessageBean subclass whose "a" key holds a
 * GameRankList; parse() returns null when ApiClient.isJsonOrArray() rejects the text.
 */
package com.solralix.tiger.task;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.entity.MessageBean;

public class GameRankMessage extends MessageBean {

	// JSON key matches the field name used by the shipped app
	@SerializedName("a")
	private GameRankList rankList;

	public GameRankMessage() {

		
	}

	public static GameRankMessage parse(String response) {

		if (!ApiClient.isJsonOrArray(response))
			return null;

		Gson gson = new Gson();
		return gson.fromJson(response, GameRankMessage.class);
	}

	public final GameRankList getRankList() {

		return rankList;
	}
}
