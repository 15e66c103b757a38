/*
 * List of Career entries parsed, as the attachment of a BeibeiBase response, by getCareerList with
 * the shared Gson and a private TypeToken.
 */
package com.solralix.tiger.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.api.GsonProvider;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class CareerList {

	public ArrayList<Career> careers;

	public static BeibeiBase<CareerList> getCareerList(String jsonMessage) {
		Gson gson = GsonProvider.getGson();
		return gson.fromJson(jsonMessage, getType());
	}

	private static Type getType() {
		Type jeType = new TypeToken<BeibeiBase<CareerList>>() {
		}.getType();
		return jeType;
	}

}
