/*
 * Gson-mapped search result with a total and two HomeLine lists. getSearch parses a body into a
 * BeibeiBase wrapper through the private type token.
 */
package com.solralix.tiger.entity;

import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.api.GsonProvider;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SearchAttach {

	private ArrayList<HomeLine> model;
	private int total;
	private ArrayList<HomeLine> users;

	public static BeibeiBase<SearchAttach> getSearch(String body) {
		return GsonProvider.getGson().fromJson(body, SearchAttach.getType());
	}

	private static Type getType() {
		return new TypeToken<BeibeiBase<SearchAttach>>() {
		}.getType();

	}

	/**
	 * Returns the list read from "model", not users. Each list comes from its own JSON field and
	 * may be null.
	 */
	public final ArrayList<HomeLine> getSearchUsers() {
		return model;
	}

	public final int getTotal() {
		return total;
	}

	public ArrayList<HomeLine> getUsers() {
		return users;
	}

}
