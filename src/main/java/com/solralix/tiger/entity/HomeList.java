/*
 * Home screen payload parsed by Gson into a BeibeiBase wrapper. It groups several HomeLine
 * sections, chat groups, hot games, trend items and interest cards together with counters, role
 * strings and tag strings.
 */
package com.solralix.tiger.entity;

import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.api.GsonProvider;
import com.solralix.tiger.chatroom.entity.ChatGroupBean;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class HomeList {
	
	public int city;
	public int version;
	public ArrayList<HomeLine> bigShots;
	public ArrayList<HomeLine> meets;
	public ArrayList<HomeLine> friends;
	public ArrayList<ChatGroupBean> inquns;
	public ArrayList<HomeLine> gamedr;
	public ArrayList<BBHotGame> hotgame;
	public ArrayList<NewTrendsModel> datas;
	public ArrayList<HomeInterest> glamours;
	public ArrayList<HomeInterest> interestes;
	public String hotgametag;
	public int followCount;
	public int friendCount;
	public int beisiCount;
	public String name;
	public String content;
	public String rtag1;
	public String rtag2;
	public String rtag3;
	public String role1;
	public String role2;
	public String role3;
	public String quntag;
	
	/**
	 * Gson skips static fields by default, so these constants are never overwritten by JSON. The
	 * codes are not contiguous: they run 1, 3, 4, 6, 7.
	 */
	public static final int INTEREXTE_CARD=1;
	public static final int INTEREXTE_MYSTERY=3;
	public static final int INTEREXTE_GAME=4;
	public static final int INTEREXTE_QQIN=6;
	public static final int INTEREXTE_CONCH=7;
	
	
	/**
	 * List fields have no initial value, so any list whose key is missing from the JSON stays null
	 * and needs a check before iterating.
	 */
	public static BeibeiBase<HomeList> getHomeList(String json) {
		return GsonProvider.getGson().fromJson(json, getType());
	}

	public static Type getType() {
		return new TypeToken<BeibeiBase<HomeList>>() {
		}.getType();
	}
}
