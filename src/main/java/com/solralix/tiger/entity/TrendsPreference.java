/*
 * Holds one trends preference entry as a name, a status and an action, read by fillThis. It also
 * defines the int codes 8 to 13 as constants.
 */
package com.solralix.tiger.entity;

import org.json.JSONObject;

public class TrendsPreference {
	public static final int P_SIMI = 8;
	public static final int P_LONGYI = 10;
	public static final int P_BOUDOIR = 9;
	public static final int P_CHUANGGUAN = 11;
	public static final int P_SOUND = 12;
	public static final int P_GIFT = 13;

	private String name;
	private int status;
	private int action;

	/**
	 * jo must not be null. Missing keys give an empty name and 0 for status and action.
	 */
	public void fillThis(JSONObject jo){
		name = jo.optString("name");
		status = jo.optInt("status");
		action = jo.optInt("action");
	}
	
	
	public final int getAction() {
		return action;
	}

	public final String getName() {
		return name;
	}

	public final int getStatus() {
		return status;
	}

	public final void setAction(int action) {
		this.action = action;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setStatus(int status) {
		this.status = status;
	}

}
