/*
 * Exchange user entry filled by fillThis from a non-null JSONObject; missing keys become "" or 0.
 */
package com.solralix.tiger.entity;

import org.json.JSONObject;

public class JifenExchangeUser {
	public String nick;	//昵称
	public int score;	//积分
	public String headface;//头像
	
	public void fillThis(JSONObject jsonObject) {
		nick=jsonObject.optString("nick");
		score=jsonObject.optInt("score");
		headface=jsonObject.optString("headface");
	}
}
