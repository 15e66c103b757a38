/*
 * Parses a multi-player game message from JSON with a fresh default Gson, mapping the nested
 * attachment object onto GameMultiList alongside any fields declared in MessageBean.
 */
package com.solralix.tiger.entity;

import com.google.gson.Gson;

/**
 * 多人评论游戏  Attachment
 */
public class GameMultiAttachment extends MessageBean{
	private GameMultiList attachment;

	public GameMultiList getAttachment() {
		return attachment;
	}

	public void setAttachment(GameMultiList attachment) {
		this.attachment = attachment;
	}
	public static GameMultiAttachment getData(String jsonString)
	{
		Gson gson = new Gson();
		return gson.fromJson(jsonString, GameMultiAttachment.class);
	}
	
	
}
