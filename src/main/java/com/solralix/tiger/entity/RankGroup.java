/*
 * Serializable description of one ranking group: a type, name, icon code, two buttons each with a
 * URL, a list of RankEntity rows, and text fields for reward, title, rule, countdown and a header
 * link with its name. The int constants give the values used for type and icon, but no member here
 * enforces them.
 */
package com.solralix.tiger.entity;

import java.io.Serializable;
import java.util.List;

public class RankGroup implements Serializable {

	/**
	 * ICON_999 is one more value icon can take, alongside the ICON_LABEL codes 1 to 7.
	 */
	public static final int ICON_999 = 999;

	private static final long serialVersionUID = 3431140542575581524L;
	public final static int TYPE_ONE_LIST = 1;
	public final static int TYPE_TWO_LIST = 2;
	public final static int TYPE_MORE_LIST = 3;

	public final static int ICON_LABEL_PINK = 1;
	public final static int ICON_LABEL_RED = 2;
	public final static int ICON_LABEL_MAN = 3;
	public final static int ICON_LABEL_CROWN = 4;
	public final static int ICON_LABEL_GAME = 5;
	public final static int ICON_LABEL_NEW = 6;
	public final static int ICON_LABEL_ACTIVITY = 7;

	/**
	 * A group whose appid is never set keeps 0.
	 */
	private long appid= 0;
	private int type;
	private String name;
	private int icon;
	/**
	 * btn pairs with url and btn2 with url2; the accessors for btn are named getBtn1 and setBtn1,
	 * while the field itself stays named btn.
	 */
	private String btn, btn2;
	private String url, url2;
	/**
	 * Because the class is Serializable, the list held in userRanks is written with it, so at
	 * runtime it must be a serializable List implementation.
	 */
	private List<RankEntity> userRanks;

	private String reward, title, rule,countDown;
	private String hurl, hname;

	public long getAppid() {
		return appid;
	}
	public void setAppid(long appid) {
		this.appid = appid;
	}
	public final int getType() {
		return type;
	}
	public final void setType(int type) {
		this.type = type;
	}
	public final String getName() {
		return name;
	}
	public final void setName(String name) {
		this.name = name;
	}
	public final int getIcon() {
		return icon;
	}
	public final void setIcon(int icon) {
		this.icon = icon;
	}
	public final String getUrl() {
		return url;
	}
	public final void setUrl(String url) {
		this.url = url;
	}
	public final List<RankEntity> getUserRanks() {
		return userRanks;
	}
	public final void setUserRanks(List<RankEntity> userRanks) {
		this.userRanks = userRanks;
	}
	public final String getBtn1() {
		return btn;
	}
	public final void setBtn1(String btn) {
		this.btn = btn;
	}
	public final String getBtn2() {
		return btn2;
	}
	public final void setBtn2(String btn2) {
		this.btn2 = btn2;
	}
	public final String getUrl2() {
		return url2;
	}
	public final void setUrl2(String url2) {
		this.url2 = url2;
	}
	public String getReward() {
		return reward;
	}
	public void setReward(String reward) {
		this.reward = reward;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getRule() {
		return rule;
	}
	public void setRule(String rule) {
		this.rule = rule;
	}
	public String getCountDown() {
		return countDown;
	}
	public void setCountDown(String countDown) {
		this.countDown = countDown;
	}
	public String getHurl() {
		return hurl;
	}
	public void setHurl(String hurl) {
		this.hurl = hurl;
	}
	public String getHname() {
		return hname;
	}
	public void setHname(String hname) {
		this.hname = hname;
	}
	
}
