/*
 * Gson reads the JSON key "appid" into id through SerializedName.
 */
package com.solralix.tiger.entity;

import com.google.gson.annotations.SerializedName;

public class AppInfo {

	@SerializedName("appid")
	public int id;

}
