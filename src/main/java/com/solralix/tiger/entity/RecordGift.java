/*
 * Holds one gift record built from a JSON object. fillThis copies the scalar fields, builds a User
 * from "usermodel" and a NewVoiceModel from "sound" when those objects are present, and then looks
 * up the gift's name and icon in the local database by gifid.
 */
package com.solralix.tiger.entity;

import com.common.util.ScreenSize;
import com.solralix.tiger.database.LocalDbManager;
import com.obvinor.remote.entity.User;

import org.json.JSONObject;

public class RecordGift {

	private int gifid;

	public int ischeck;

	public int isReply;

	private String gname;

	public int count;

	public long date;

	public long sgid;

	public User user;

	private String gicon;

	public NewVoiceModel fsUser;

	public void fillThis(JSONObject jo) {

		if (jo == null) {
			return;
		}

		date = jo.optLong("date");
		ischeck = jo.optInt("ischeck");
		isReply = jo.optInt("isReply");

		gifid = jo.optInt("gifid");
		sgid = jo.optLong("sgid");
		count = jo.optInt("count");
		JSONObject userjo = jo.optJSONObject("usermodel");
		if (userjo != null) {
			user = new User();
			user.fillShortThis(userjo);
		}
		JSONObject soundjo = jo.optJSONObject("sound");
		if (soundjo != null) {
			fsUser = new NewVoiceModel();
			fsUser.mid = soundjo.optLong("mid");
			// The stored URL is ScreenSize.baseUrl joined with the relative "url" value, so a
			// missing "url" leaves just baseUrl.
			fsUser.setUrl(ScreenSize.baseUrl + soundjo.optString("url"));
			fsUser.time = soundjo.optInt("time");
		}

		// A gifid of 0 (missing or zero in the JSON) skips the lookup. If loadGift returns null,
		// gname and gicon keep their earlier values.
		if (gifid != 0) {
			Gift gift = LocalDbManager.getInstance().loadGift(gifid);
			if (gift != null) {
				gname = gift.name;
				gicon = gift.pic;
			}
		}

	}

	public String getGicon() {
		return gicon;
	}

	public String getGname() {
		return gname;
	}

	public void setGicon(String gicon) {
		this.gicon = gicon;
	}

	public void setGname(String gname) {
		this.gname = gname;
	}

}
