/*
 * Both factories run the same Gson parse of the whole reply. status and message come from
 * MessageBean, and the updated counts come from attachment, which is null if the reply has none.
 */
package com.solralix.tiger.entity;

import com.solralix.tiger.api.GsonProvider;

/**
 * Reply to buying or sending flowers; attachment holds the updated counts.
 */
public class FlowerAttachment extends MessageBean {
	private FlowerBean attachment;

	public static FlowerAttachment buyFlower(String json) {
		return GsonProvider.getGson().fromJson(json, FlowerAttachment.class);
	}

	public static FlowerAttachment saveFlower(String json) {
		return GsonProvider.getGson().fromJson(json, FlowerAttachment.class);
	}

	public FlowerBean getAttachment() {
		return attachment;
	}
}
