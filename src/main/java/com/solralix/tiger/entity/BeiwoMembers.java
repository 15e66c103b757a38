/*
 * List of BeiwoUser entries parsed, as the attachment of a BeibeiBase response, by getMessage with
 * the shared Gson and the TypeToken from getType.
 */
package com.solralix.tiger.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.api.GsonProvider;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class BeiwoMembers {

	public ArrayList<BeiwoUser> lists;

	public static BeibeiBase<BeiwoMembers> getMessage(String jsonMessage) {
		Gson gson = GsonProvider.getGson();
		return gson.fromJson(jsonMessage, getType());
	}

	public static Type getType() {
		Type type = new TypeToken<BeibeiBase<BeiwoMembers>>() {
		}.getType();
		return type;
	}

}
