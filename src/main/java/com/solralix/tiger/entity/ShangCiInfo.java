/*
 * Gson-mapped payload with a command, a list of ShangCiData entries, a model number, a rule text
 * and its detail lines. getSCInfo parses a full response body into a BeibeiBase wrapper.
 */
package com.solralix.tiger.entity;

import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.api.GsonProvider;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ShangCiInfo {
	private String command;
	private ArrayList<ShangCiData> data;
	private int model;
	private String rule;
	private ArrayList<String> ruleDetail;

	/**
	 * Fields absent from the body stay null or 0, so getData and getRuleDetail may return null
	 * rather than an empty list.
	 */
	public static BeibeiBase<ShangCiInfo> getSCInfo(String body) {
		return GsonProvider.getGson().fromJson(body, ShangCiInfo.getType());
	}

	private static Type getType() {
		return new TypeToken<BeibeiBase<ShangCiInfo>>() {
		}.getType();

	}

	public String getCommand() {
		return command;
	}

	public ArrayList<ShangCiData> getData() {
		return data;
	}

	public int getModel() {
		return model;
	}

	public String getRule() {
		return rule;
	}
	
	public ArrayList<String> getRuleDetail() {
		return ruleDetail;
	}
}
