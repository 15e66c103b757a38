/*
 * Parses a result string into this MessageBean subclass with a new Gson instance and exposes the
 * rank list in its attachment field.
 */
package com.solralix.tiger.entity;

import com.google.gson.Gson;

public class PastRankAttachment extends MessageBean{

	private PastRankList attachment;

	public static PastRankAttachment getData(String result) {
		return new Gson().fromJson(result, PastRankAttachment.class);
	}

	public PastRankList getAttachment() {
		return attachment;
	}

	public void setAttachment(PastRankList attachment) {
		this.attachment = attachment;
	}
	
}
