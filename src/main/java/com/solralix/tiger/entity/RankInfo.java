/*
 * One ranked user row filled by fillThis from a JSON object; missing keys become empty strings or
 * 0, and a null object leaves the fields as they were.
 */
package com.solralix.tiger.entity;

import org.json.JSONObject;

public class RankInfo {

	public String headface;
	public String nick;
	public long uid;
	public int level;
	public int exNum;
	public int gender;

	public void fillThis(JSONObject pObject) {
		if (null != pObject) {
			headface = pObject.optString("headface");
			nick = pObject.optString("nick");
			uid = pObject.optLong("uid");
			level = pObject.optInt("level");
			exNum = pObject.optInt("exNum");
			gender = pObject.optInt("gender");
		}
	}

}
