/*
 * Parses the whole reply, both status and the attachment list of conditions, straight into this
 * class with GsonProvider's Gson, without a BeibeiBase envelope.
 */
package com.solralix.tiger.entity;

import com.solralix.tiger.api.GsonProvider;

import java.util.ArrayList;

/**
 * The conditions for creating a harem, each marked when the user already meets it.
 */
public class CreateHaremRules {
	public int status;
	public ArrayList<CreateHaremRulesList> attachment;

	public static CreateHaremRules parse(String json) {
		return GsonProvider.getGson().fromJson(json, CreateHaremRules.class);
	}
}
