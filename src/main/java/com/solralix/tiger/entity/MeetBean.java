/*
 * One row in the game lists of MeetList. By itemType, a row is a plain game entry, a group label
 * or an image row. itemType has no setter: it is set through the int constructor, or from JSON if
 * the key is present, and otherwise stays TYPE_DEF (0).
 */
package com.solralix.tiger.entity;

import java.util.ArrayList;

public class MeetBean {
	
	public final static int TYPE_DEF = 0;//普通数据
	public final static int TYPE_LABLE = 1;//分组标签
	public final static int TYPE_IMAGE = 2;//图片数据

	private long num;//在玩玩家数
	private int appid;//游戏id
	private String intro;//游戏描述
	private String chaturl;//聊天链接
	private String openurl;//打开游戏url
	private String hint;//在玩用户或中奖用户信息提示段
	private String name;//游戏名称
	private int itemType;
	private ArrayList<TopGame> topGames;//中奖用户信息

	public MeetBean() {
	}
	
	/**
	 * Used for label or image rows by passing TYPE_LABLE or TYPE_IMAGE; every other field stays
	 * null or 0.
	 */
	public MeetBean(int type){
		this.itemType = type;
	}

	public int getAppid() {
		return appid;
	}

	public String getChaturl() {
		return chaturl;
	}

	public String getHint() {
		return hint;
	}

	public String getIntro() {
		return intro;
	}
	
	public int getItemType() {
		return itemType;
	}

	public String getName() {
		return name;
	}


	public long getNum() {
		return num;
	}

	public String getOpenurl() {
		return openurl;
	}

	public ArrayList<TopGame> getTopGames() {
		return topGames;
	}

	public void setAppid(int appid) {
		this.appid = appid;
	}

	public void setChaturl(String chaturl) {
		this.chaturl = chaturl;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNum(long num) {
		this.num = num;
	}

	public void setOpenurl(String openurl) {
		this.openurl = openurl;
	}

	public void setTopGames(ArrayList<TopGame> topGames) {
		this.topGames = topGames;
	}

	/**
	 * Only num, appid, intro and chaturl appear in the output; the other fields are left out.
	 */
	@Override
	public String toString() {
		return "MeetBean [num=" + num + ", appid=" + appid + ", intro="
				+ intro + ", chaturl=" + chaturl + "]";
	}

}
