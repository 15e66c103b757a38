/*
 * Wraps a list of Hobby items and parses it from JSON inside a BeibeiBase wrapper.
 */
package com.solralix.tiger.entity;

import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.api.GsonProvider;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class HobbyList {

	public ArrayList<Hobby> hobbies;
	
	public static BeibeiBase<HobbyList> getHobbyList(String json) {
		return GsonProvider.getGson().fromJson(json, getType());
	}

	/**
	 * Private here, unlike the other getType methods, so getHobbyList is the only way to reach
	 * this type.
	 */
	private static Type getType() {
		return new TypeToken<BeibeiBase<HobbyList>>() {
		}.getType();
	}
}
