/*
 * Score summary filled by fillThis from a JSON object; missing keys become 0 and a null object
 * leaves every field unchanged.
 */
package com.solralix.tiger.entity;

import org.json.JSONObject;

public class RankDetail {

	public int score;
	public int glamour;
	public int win;
	public int interesteCount;
	public int giftcount;

	public void fillThis(JSONObject pObject) {
		if (null != pObject) {
			score = pObject.optInt("score");
			glamour = pObject.optInt("glamour");
			win = pObject.optInt("win");
			interesteCount = pObject.optInt("interesteCount");
			giftcount = pObject.optInt("giftcount");
		}
	}

}
