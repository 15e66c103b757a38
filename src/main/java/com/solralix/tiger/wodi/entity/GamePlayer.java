/*
 * Read-only holder of a game-room user's avatar, nickname and type; the class has only getters.
 */
package com.solralix.tiger.wodi.entity;

/**
 * A user in a game room, either playing or watching; type 1 marks a player with a status label.
 */
public class GamePlayer {
	private String headFace;
	private String nick;
	private int type;

	public String getHeadFace() {
		return headFace;
	}

	public String getNick() {
		return nick;
	}

	public int getType() {
		return type;
	}
}
