/*
 * Holds no data of its own: it parses a JSON search reply into a BeibeiBase holding a list of
 * HomeLine rows, using the TypeToken from getType.
 */
package com.solralix.tiger.entity;

import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.api.GsonProvider;

import java.lang.reflect.Type;
import java.util.List;

public class HaremUserSearchReuslt {
	
	public static BeibeiBase<List<HomeLine>> getMessage(String json){
		return GsonProvider.getGson().fromJson(json, getType());
	}
	
	public static Type getType(){
		return new TypeToken<BeibeiBase<List<HomeLine>>>() {}.getType();
	}

}
