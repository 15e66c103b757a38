/*
 * fillLike copies uid, vip, face and isnew from JSON. nick and colltime are not read, and jo must
 * not be null.
 */
package com.solralix.tiger.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class TrendLikeUser implements Serializable {
	public long uid;
	public int vip;
	public String face;
	public int isnew;
	public String nick;
	public long colltime;

	public void fillLike(JSONObject jo) {
		uid = jo.optLong("uid");
		vip = jo.optInt("vip");
		face = jo.optString("face");
		isnew = jo.optInt("isnew");
	}
}
