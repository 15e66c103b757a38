package com.solralix.tiger.chatroom.entity;

/**
 * Plain data for a game card, read and written directly through public fields.
 */
public class Html5Card {
	public long end;
	public String content;//已参加人数
	public String title;
	public String intro;
	public String icon;//封面小图
	public String gameurl;
	public int appid;
	public String nick;
	public boolean isHandled;//此游戏是否被处理，游戏只能参加一次；
}
