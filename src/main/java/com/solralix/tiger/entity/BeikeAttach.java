/*
 * Attachment carrying one NewTrendsModel; getType supplies the BeibeiBase type Gson needs to parse
 * it.
 */
package com.solralix.tiger.entity;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class BeikeAttach {

	public NewTrendsModel model;

	public static Type getType() {
		Type type = new TypeToken<BeibeiBase<BeikeAttach>>() {
		}.getType();
		return type;
	}

}
