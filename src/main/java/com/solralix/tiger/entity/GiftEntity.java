/*
 * fillThis takes the new version, which is 0 when absent, and parses each gifts element with
 * Gift.fillThis, skipping nulls and non-objects. A missing array leaves the list empty.
 */
package com.solralix.tiger.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The gift catalogue newer than the client's version, and that new version.
 */
public class GiftEntity {
	public int version;
	public ArrayList<Gift> gifts = new ArrayList<Gift>();

	public void fillThis(JSONObject jo) {
		version = jo.optInt("version");
		JSONArray array = jo.optJSONArray("gifts");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			if (o != null) {
				Gift gift = new Gift();
				gift.fillThis(o);
				gifts.add(gift);
			}
		}
	}
}
