/*
 * Parses a GameBegin message from JSON with a fresh default Gson, filling any MessageBean fields
 * and the nested attachment object as GameBeginList.
 */
package com.solralix.tiger.entity;

import com.google.gson.Gson;

public class GameBeginAttachment extends MessageBean{
	private GameBeginList attachment;

	public GameBeginList getAttachment() {
		return attachment;
	}

	public void setAttachment(GameBeginList attachment) {
		this.attachment = attachment;
	}
	public static GameBeginAttachment getData(String jsonString)
	{
		Gson gson = new Gson();
		return gson.fromJson(jsonString, GameBeginAttachment.class);
	}
	
	
}
