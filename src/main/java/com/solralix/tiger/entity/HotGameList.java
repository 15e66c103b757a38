/*
 * Hot games page with apps, banner TopGame items and a total, parsed by Gson into a BeibeiBase
 * wrapper.
 */
package com.solralix.tiger.entity;

import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.api.GsonProvider;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class HotGameList {

	public ArrayList<HotGame> apps;
	public ArrayList<TopGame> banner;
	public int total;
	
	/**
	 * Shares its name with the parser in HomeList but returns BeibeiBase<HotGameList>.
	 */
	public static BeibeiBase<HotGameList> getHomeList(String json) {
		return GsonProvider.getGson().fromJson(json, getType());
	}

	public static Type getType() {
		return new TypeToken<BeibeiBase<HotGameList>>() {
		}.getType();
	}
}
