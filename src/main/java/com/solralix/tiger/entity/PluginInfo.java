/*
 * Describes one plugin or app entry: its name, package and action, icons, version and chat
 * settings. It can be filled either by Gson, where the key isPlug maps to usePlugin, or by
 * fillThis from an org.json object.
 */
package com.solralix.tiger.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

public class PluginInfo implements Serializable {
	private static final long serialVersionUID = -1108679723063623198L;

	public static final int ID_CAMERA = -10;
	public static final int ID_PIC = -11;
	public static final int ID_EMOJI = -12;
	public static final int ID_GAME_MORE = -13;

	public String name;
	public String appaction;
	public String apppackage;
	public String icon480;
	public String icon640;
	/**
	 * Both Gson and fillThis read the key isPlug into usePlugin, so a change to the key must be
	 * made in both places.
	 */
	@SerializedName("isPlug")
	public int usePlugin;
	public int version;
	public int appid;
	public int infover;
	public String newurl;
	public int ischat;
	public String chaturl;
	public String intro;
	public int isgroup;
	public String iphone;
	public String description;
	public int model;
	public String allowmain;

	public int opentype;

	public void fillThis(JSONObject object) {
		// Only some fields are read here; iphone, description, model and allowmain keep their
		// earlier values, missing keys become empty strings or 0, and a null object changes
		// nothing.
		if (null != object) {
			name = object.optString("name");
			appid = object.optInt("appid");
			version = object.optInt("version");
			appaction = object.optString("appaction");
			apppackage = object.optString("apppackage");
			icon480 = object.optString("icon480");
			icon640 = object.optString("icon640");
			newurl = object.optString("newurl");
			usePlugin = object.optInt("isPlug");
			infover = object.optInt("infover");
			ischat = object.optInt("ischat");
			chaturl = object.optString("chaturl");
			intro = object.optString("intro");
			isgroup = object.optInt("isgroup");
			opentype = object.optInt("opentype");
		}
	}

}
