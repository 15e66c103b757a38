/*
 * Gson-mapped page of supporters with a membership flag and a total. getSupporters parses a
 * response body into a BeibeiBase wrapper. The private getType token carries the full generic
 * type, so list elements are built as Supporters objects.
 */
package com.solralix.tiger.entity;

import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.api.GsonProvider;

import java.lang.reflect.Type;
import java.util.List;

public class SupportersAttachment {

	private int ismember;
	private List<Supporters> lists;
	private int total;

	public static BeibeiBase<SupportersAttachment> getSupporters(String body) {
		return GsonProvider.getGson().fromJson(body, SupportersAttachment.getType());
	}

	private static Type getType() {
		return new TypeToken<BeibeiBase<SupportersAttachment>>() {
		}.getType();
	}

	public int getIsmember() {
		return ismember;
	}

	public List<Supporters> getLists() {
		return lists;
	}

	public int getTotal() {
		return total;
	}
}
