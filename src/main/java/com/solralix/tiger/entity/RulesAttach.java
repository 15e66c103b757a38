/*
 * Gson-mapped payload carrying a list of role strings. getRules parses a response body into a
 * BeibeiBase wrapper using the TypeToken from getType.
 */
package com.solralix.tiger.entity;

import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.api.GsonProvider;

import java.lang.reflect.Type;
import java.util.List;

public class RulesAttach {
	public List<String> roles;

	public static BeibeiBase<RulesAttach> getRules(String body) {
		return GsonProvider.getGson().fromJson(body, RulesAttach.getType());
	}

	public static Type getType() {
		return new TypeToken<BeibeiBase<RulesAttach>>() {
		}.getType();
	}
}
