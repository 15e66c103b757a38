/*
 * Public-field record for one hot game, holding image urls, a num count, intro, links, a rankName
 * and a list of TopGame items.
 */
package com.solralix.tiger.entity;

import java.util.ArrayList;

public class HotGame {

	public ArrayList<String> imgList;
	 public long num;
     public int appid;
     public String intro;
     public String chaturl;
     public String hint;
     public String name;
     public String rankName;
     public String openurl;
     public ArrayList<TopGame> topGames;
}
