/*
 * fillThis reads can, which is 0 when missing, and builds a JifenExchangeUser for every object in
 * the users array, skipping nulls and non-objects. The list is only ever added to, so refilling
 * one instance keeps the earlier users.
 */
package com.solralix.tiger.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The points exchange page: whether the user can exchange now (can 1) and who exchanged lately.
 */
public class JifenExchange {
	public int can;
	public ArrayList<JifenExchangeUser> jifenExchangeUsers = new ArrayList<JifenExchangeUser>();

	public void fillThis(JSONObject jo) {
		can = jo.optInt("can");
		JSONArray array = jo.optJSONArray("users");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			if (o != null) {
				JifenExchangeUser user = new JifenExchangeUser();
				user.fillThis(o);
				jifenExchangeUsers.add(user);
			}
		}
	}
}
