/*
 * Gson-mapped profile page for another user. It holds that user's AdminInfo, photos, trends, group
 * lists, game entries, topic lists and app lists. Fields are public and matched to JSON keys by
 * name. getGodPage parses a response body into a BeibeiBase wrapper.
 */
package com.solralix.tiger.entity;

import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.api.GsonProvider;
import com.solralix.tiger.chatroom.entity.ChatGroupBean;
import com.obvinor.remote.entity.AdminInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class TheGodPage {

	public AdminInfo tuser;
	public ArrayList<PluginInfo> apps;
	public int ttotal;
	public int picount;
	public ArrayList<ZiPaiFile> pics;
	public ArrayList<NewTrendsModel> trends;
	public ChatGroupBean qinfo;
	public ChatGroupBean quninfo;
	public ArrayList<ChatGroupBean> qun;
	public int quntotal;
	public ArrayList<ChatGroupBean> inquns;
	public int join;
	public ArrayList<ChatGroupBean> datas;
	public int can;
	public int ismember;
	public HomeLine game;
	public HomeLine lastgameinfo;
	public ArrayList<MainTopic> joinbw;
	public int joinbwnum;
	public int privateAlbumOn;
	public ArrayList<AppInfo> appInfo;
	public ArrayList<AppInfo> meet;
	public ChatGroupBean lastquninfo;
	/**
	 * Each list is built from a JSON array of the declared element type. Any field absent from the
	 * body stays null or 0, so callers must check the lists before use.
	 */
	public static BeibeiBase<TheGodPage> getGodPage(String body) {
		return GsonProvider.getGson().fromJson(body, TheGodPage.getType());
	}
	public static Type getType() {
		return new TypeToken<BeibeiBase<TheGodPage>>() {
		}.getType();
	}
}
