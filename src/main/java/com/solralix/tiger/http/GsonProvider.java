/*
 * Lazily builds one shared Gson, locking only on first use so it's created once.
 */
package com.solralix.tiger.http;

import com.google.gson.Gson;

public class GsonProvider {
	private static Gson _gson;
	public static Gson get() {
		if (_gson == null) {
			synchronized (GsonProvider.class) {
				if (_gson == null) {
					_gson = new Gson();
				}
			}
		}
		return _gson;
	}
}
