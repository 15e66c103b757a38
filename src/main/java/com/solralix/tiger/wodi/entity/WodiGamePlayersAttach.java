/*
 * Holds one JSON payload with two GamePlayer lists, play and look, each with a max and a num
 * count. getWodiGamePlayers parses a string with the shared Gson into a BeibeiBase whose payload
 * is this class, and getType supplies the full generic type so Gson can fill the nested lists.
 */
package com.solralix.tiger.wodi.entity;

import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.api.GsonProvider;
import com.solralix.tiger.entity.BeibeiBase;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class WodiGamePlayersAttach {
	
	private ArrayList<GamePlayer> play, look;
	/**
	 * The counts are stored as received; nothing here checks a num against its max or against the
	 * size of its list.
	 */
	private int playmax, lookmax, playnum, looknum;
	public static Type getType(){
		// The anonymous TypeToken subclass keeps the generic arguments at runtime, which a plain
		// class literal would lose to erasure.
		return new TypeToken<BeibeiBase<WodiGamePlayersAttach>>(){}.getType();
	}

	public static BeibeiBase<WodiGamePlayersAttach> getWodiGamePlayers(String s){
		return (BeibeiBase<WodiGamePlayersAttach>) GsonProvider.getGson().fromJson(s,getType());
	}

	public ArrayList<GamePlayer> getPlay() {
		return play;
	}

	public int getPlaymax() {
		return playmax;
	}

	public int getPlaynum() {
		return playnum;
	}

	public void setPlay(ArrayList<GamePlayer> play) {
		this.play = play;
	}

	public void setPlaymax(int playmax) {
		this.playmax = playmax;
	}

	public void setPlaynum(int playnum) {
		this.playnum = playnum;
	}

	public ArrayList<GamePlayer> getLook() {
		return look;
	}

	public int getLookmax() {
		return lookmax;
	}

	public int getLooknum() {
		return looknum;
	}

	public void setLook(ArrayList<GamePlayer> look) {
		this.look = look;
	}

	public void setLookmax(int lookmax) {
		this.lookmax = lookmax;
	}

	public void setLooknum(int looknum) {
		this.looknum = looknum;
	}

}
