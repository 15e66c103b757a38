/*
 * Turns the publish-topic reply into a BeibeiBase whose attachment holds the stored Topic, using
 * the shared Gson; getType's anonymous TypeToken keeps that generic argument for Gson.
 */
package com.solralix.tiger.entity;

import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.api.GsonProvider;

import java.lang.reflect.Type;

/**
 * Reply to publishing a topic: the topic as the server stored it.
 */
public class OneTopicAttach {
	private Topic topic;

	public static BeibeiBase<OneTopicAttach> getOneTopic(String json) {
		return GsonProvider.getGson().fromJson(json, getType());
	}

	private static Type getType() {
		return new TypeToken<BeibeiBase<OneTopicAttach>>() {
		}.getType();
	}

	public Topic getTopic() {
		return topic;
	}
}
