/*
 * Holds a status code and message from a server JSON reply; fillThis ignores null json and sets
 * missing keys to 0 and an empty string.
 */
package com.solralix.tiger.entity;

import org.json.JSONObject;

public class XResult {

	public int status;
	public String message;

	public static final int FLW_NO_FOLLOW = 0;

	public static final int FLW_FOLLOW = 1;

	public static final int FLW_FRIEND = 2;

	public void fillThis(JSONObject json) {

		if (json != null) {

			status = json.optInt("status");
			message = json.optString("message");
		}
	}

}
