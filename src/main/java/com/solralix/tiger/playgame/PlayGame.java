/*
 * Plain data object for one game entry, whose public fields callers set directly. The no-argument
 * constructor leaves every field at its default; the other one fills only title and content.
 */
package com.solralix.tiger.playgame;

import com.obvinor.remote.entity.User;

import java.util.ArrayList;

public class PlayGame {

	public long appid;
	public int top;
	public int to;
	public long uid;
	public String nick;
	public String icon;
	public String url;
	public String title;
	public String content;
	public long qid;
	public int num;
	public int ismember;
	public int joinum;
	public ArrayList<User> users;
	public int mnum;
	public String headface;
	public int vip;
	public String appname;
	public int rank;
	public int model;
	public String exInfo;
	public PlayGame(){
		
	}
	public PlayGame(String title,String content){
		this.title = title;
		this.content = content;
	}
}
