/*
 * Lazily creates one shared Gson instance, using double-checked locking on the class.
 */
package com.solralix.tiger.api;

import com.google.gson.Gson;

public class GsonProvider {

	private static Gson gson;

	public static Gson getGson() {
		if(gson == null){
			synchronized(GsonProvider.class){
				if(gson == null){
					gson = new Gson();
				}
			}
		}
		return gson;
	}

}
