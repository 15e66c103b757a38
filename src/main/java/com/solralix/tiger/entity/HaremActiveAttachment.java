/*
 * Page of HaremActive entries plus a total count, parsed by Gson from JSON inside a BeibeiBase
 * wrapper.
 */
package com.solralix.tiger.entity;

import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.api.GsonProvider;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class HaremActiveAttachment {

	private int total;
	private ArrayList<HaremActive> datas;
	
	public static BeibeiBase<HaremActiveAttachment> getHaremActiveInfo(String json) {
		return GsonProvider.getGson().fromJson(json, getType());
	}
	public static Type getType() {
		// The anonymous TypeToken subclass keeps the full generic type
		// BeibeiBase<HaremActiveAttachment>, which a plain class literal would lose to erasure.
		return new TypeToken<BeibeiBase<HaremActiveAttachment>>() {	}.getType();
	}
	public ArrayList<HaremActive> getDatas() {
		return datas;
	}
	public int getTotal() {
		return total;
	}
}
