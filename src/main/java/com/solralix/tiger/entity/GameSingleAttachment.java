/*
 * Parses a single-player game message from JSON with a fresh default Gson, mapping the nested
 * attachment object onto GameSingleList alongside any fields declared in MessageBean.
 */
package com.solralix.tiger.entity;

import com.google.gson.Gson;

/**
 * 我是女王游戏 Attachment
 */
public class GameSingleAttachment extends MessageBean{
	private GameSingleList attachment;

	public GameSingleList getAttachment() {
		return attachment;
	}

	public void setAttachment(GameSingleList attachment) {
		this.attachment = attachment;
	}
	public static GameSingleAttachment getData(String jsonString)
	{
		Gson gson = new Gson();
		return gson.fromJson(jsonString, GameSingleAttachment.class);
	}
	
	
}
