/*
 * Wraps a list of game rooms delivered inside a BeibeiBase response and parses it with the shared
 * Gson instance.
 */
package com.solralix.tiger.wodi.entity;

import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.api.GsonProvider;
import com.solralix.tiger.entity.BeibeiBase;

import java.lang.reflect.Type;
import java.util.List;

public class GameListAttach {

	private List<WodiRoom> games;
	/**
	 * The anonymous TypeToken subclass keeps the generic argument, so Gson builds
	 * BeibeiBase<GameListAttach> rather than a raw BeibeiBase.
	 */
	public static Type getType() {
		return new TypeToken<BeibeiBase<GameListAttach>>(){}.getType();
	}
	
	public static BeibeiBase<GameListAttach> getGameList(String gson) {
		return GsonProvider.getGson().fromJson(gson, getType());
	}

	
	/**
	 * @return the games
	 */
	public List<WodiRoom> getGames() {
		return games;
	}

	
	/**
	 * @param games the games to set
	 */
	public void setGames(List<WodiRoom> games) {
		this.games = games;
	}
	
	
}
