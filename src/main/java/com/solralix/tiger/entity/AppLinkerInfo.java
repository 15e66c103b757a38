/*
 * Fills the share url and a ShareUser list from one JSON reply, with each user parsed by its own
 * fillThis in array order.
 */
package com.solralix.tiger.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The share link of the app and the users it can be shared to.
 */
public class AppLinkerInfo {
	public String appurl;
	public ArrayList<ShareUser> users = new ArrayList<ShareUser>();

	public void fillThis(JSONObject jo) {
		appurl = jo.optString("appurl");
		JSONArray array = jo.optJSONArray("users");
		// A missing users array leaves the list unchanged, and a second call adds to the users
		// already there.
		for (int i = 0; array != null && i < array.length(); i++) {
			ShareUser user = new ShareUser();
			user.fillThis(array.optJSONObject(i));
			users.add(user);
		}
	}
}
