/*
 * Generic response envelope with status, message and a typed attachment; payload classes parse
 * into it via their own TypeTokens.
 */
package com.solralix.tiger.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.api.GsonProvider;

import java.lang.reflect.Type;

public class BeibeiBase<T> {
	public int status;
	public String message;
	public T attachment;
	
	/**
	 * With Object as argument, Gson gives the attachment as its default maps, lists, strings or
	 * numbers.
	 */
	public static BeibeiBase<Object> getMessage(String jsonMessage) {
		Gson gson = GsonProvider.getGson();
		return gson.fromJson(jsonMessage, getType());
	}
	
	private static Type getType() {
		Type type = new TypeToken<BeibeiBase<Object>>() {
		}.getType();
		return type;
	}
}
