/*
 * Game list page for the communication screen, parsed by Gson into a BeibeiBase wrapper. It
 * carries role and tag strings, a banner, a separate apps list and two game lists, meets1 and
 * meets2. getMeets joins the two lists into a new list, and getPos gives the index in that joined
 * list where the meets2 entries begin.
 */
package com.solralix.tiger.entity;

import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.api.GsonProvider;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 沟通界面游戏列表实体
 * @see MeetList#getMeets1
 * @see MeetList#getMeets2
 * @see MeetList#getMeets 1和2的组合
 * @see MeetList#getApps 插屏游戏列表
 */
public class MeetList {
	
	
	public String role1;	//角色1
	public String role2;	//角色2
	public String role3;	//角色3
	
	public String rtag1;	//角色1标签
	public String rtag2;	//角色2标签
	public String rtag3;	//角色3标签
	
	private int total;
	private String intro1;
	private String intro2;
	
	private String tophint;//顶部hint

	
	private ArrayList<TopGame> banner;//banner数据

	
	private ArrayList<MeetBean> apps;//插屏游戏列表

	private ArrayList<MeetBean> meets1;//第一个游戏列表
	private ArrayList<MeetBean> meets2;//第二个游戏列表
	public static BeibeiBase<MeetList> getMeetList(String json) {
		return GsonProvider.getGson().fromJson(json, getType());
	}

	public static Type getType() {
		return new TypeToken<BeibeiBase<MeetList>>() {
		}.getType();
	}

	public ArrayList<MeetBean> getApps() {
		return apps;
	}
	public ArrayList<TopGame> getBanner() {
		return banner;
	}

	public String getIntro1(){
		// Returns a fixed default text when intro1 is null or empty; intro2 has no such fallback.
		return intro1 != null&&intro1.length()>0 ? intro1 : "玩游戏得奖励，送给TA交朋友";
	}
	
	public String getIntro2(){
		return intro2;
	}
	
	/*
	 * 全部合并后的游戏列表
	 */
	public ArrayList<MeetBean> getMeets(){
		// Builds a fresh list on each call, so changes to the result do not reach meets1 or
		// meets2. Both lists must be non-null, because addAll throws NullPointerException on null.
		ArrayList<MeetBean> allGames = new ArrayList<MeetBean>();
		allGames.addAll(meets1);
		allGames.addAll(meets2);
		return allGames;
	}
	
	/**
	 * 第一个列表游戏数据
	 * @see MeetList#getMeets2()
	 */
	public ArrayList<MeetBean> getMeets1() {
		return meets1;
	}

	/**
	 * 第二个列表游戏数据
	 * @see MeetList#getMeets1()
	 */
	public ArrayList<MeetBean> getMeets2() {
		return meets2;
	}
	
	/**
	 * 得到分界线其Position值
	 * @return
	 */
	public int getPos(){
		// For example, a meets1 with 4 items gives 4, the index of the first meets2 entry in
		// getMeets; a null or empty meets1 gives 0.
		return (meets1 == null||meets1.isEmpty())?0:meets1.size(); 
	}

	public String getTophint() {
		return tophint;
	}


	public int getTotal() {
		return total;
	}

	public void setTophint(String tophint) {
		this.tophint = tophint;
	}


}
