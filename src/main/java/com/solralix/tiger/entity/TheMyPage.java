/*
 * Gson-mapped page for the current user: AdminInfo, photos, a trends entry, pay info and counters.
 * getMyPage parses a body into a BeibeiBase wrapper.
 */
package com.solralix.tiger.entity;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.api.GsonProvider;
import com.obvinor.remote.entity.AdminInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class TheMyPage {

	public AdminInfo uinfo;
	/**
	 * Gson reads this from the JSON key "131", not "gifts". Likewise rewards comes from "170".
	 */
	@SerializedName("131")
	public int gifts;
	@SerializedName("170")
	public int rewards;
	public ZiPaiFile prialbum;
	public int picount;
	public ArrayList<ZiPaiFile> pics;
	public NewTrendsModel trends;
	public MyPayInfo payInfo;
	public String expireTime;


	public int limit;

	public int privateAlbumOn;

	public static BeibeiBase<TheMyPage> getMyPage(String body) {
		return GsonProvider.getGson().fromJson(body, TheMyPage.getType());
	}

	public static Type getType() {
		return new TypeToken<BeibeiBase<TheMyPage>>() {
		}.getType();
	}
}
