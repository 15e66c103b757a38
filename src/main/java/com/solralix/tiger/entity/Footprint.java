/*
 * fillNew reads only headFace; optString gives an empty string, not null, when the key is missing.
 */
package com.solralix.tiger.entity;

import org.json.JSONObject;

/**
 * A visitor who left a footprint on the user's page.
 */
public class Footprint {
	private String headFace;

	public void fillNew(JSONObject jo) {
		headFace = jo.optString("headFace");
	}

	public String getHeadFace() {
		return headFace;
	}
}
