/*
 * fillThis copies coin balance, id, nick, face and touser from JSON. Null input changes nothing,
 * and missing keys give 0 or an empty string.
 */
package com.solralix.tiger.entity;

import org.json.JSONObject;

public class ShareUser {

	public int vcoinnow;
	public long uid;
	public String nick;
	public String headFace;
	public int touser;
	public void fillThis(JSONObject jo){
		if(jo == null){
			return;
		}
		vcoinnow = jo.optInt("vcoinnow");
		uid = jo.optLong("uid");
		nick = jo.optString("nick");
		headFace = jo.optString("headFace");
		touser = jo.optInt("touser");
	}
}
