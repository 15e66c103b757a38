/*
 * Sign-in entry read from an org.json object with opt getters, so missing keys give "" for name
 * and 0 for gender and signnum instead of throwing.
 */
package com.solralix.tiger.chatroom.entity;

import org.json.JSONObject;

public class SignBean  {

	private String name;
	
	public String getName(){
		return name;
	}
	
	public int gender;
	
	public long signnum;
	
	public static SignBean fromJSON(JSONObject json){
		SignBean bean = new SignBean();
		bean.name = json.optString("name");
		bean.gender = json.optInt("gender");
		bean.signnum = json.optLong("signnum");
		return bean;
	}
}
