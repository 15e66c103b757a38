/*
 * Payload for a topic listing, read as the attachment of a BeibeiBase response using the shared
 * Gson from GsonProvider.
 */
package com.solralix.tiger.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.api.GsonProvider;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class Attachment {
	public int bwCmt;
	public int total;
	public int create;
	public MainTopic plate;
	public MainTopic myCreate;
	public ArrayList<MainTopic> lists;
	public ArrayList<MainTopic> hotbw;

	public static Type getType() {
		// The anonymous TypeToken subclass keeps the generic argument, so Gson builds Attachment
		// and its MainTopic lists instead of maps.
		Type type = new TypeToken<BeibeiBase<Attachment>>() {
		}.getType();
		return type;
	}

	public static BeibeiBase<Attachment> getMainTopic(String json) {

		Gson gson = GsonProvider.getGson();
		BeibeiBase<Attachment> attachment = gson.fromJson(json, getType());

		return attachment;

	}

}
