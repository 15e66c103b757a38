/*
 * Public-field record for a card in the glamours or interestes lists of HomeList, carrying user
 * fields and a ZiPaiFile picture.
 */
package com.solralix.tiger.entity;

public class HomeInterest {

	public String face;
	public String tag;
	public String icon;
	public int type;
	public int isnew;
	public long uid;
	public int age;
	public int gender;
	public int vip;
	public String intro;
	public ZiPaiFile pic;
	public int picount;
	public int appid;
	public int im;
	public String nick;
}
