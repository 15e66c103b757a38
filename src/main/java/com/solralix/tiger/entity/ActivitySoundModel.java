/*
 * Activity entry that adds sound clips, each held as an FSUser, to the shared fields, filled from
 * one JSON object.
 */
package com.solralix.tiger.entity;

import com.common.util.ScreenSize;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivitySoundModel extends ActivityModel{

	private static final long serialVersionUID = 8534809486362763740L;
	
	public MArrayList<FSUser> fsUsers = new MArrayList<FSUser>();
	
	public void fillThis(JSONObject object){
		content  = object.optString("content");
		date = object.optLong("date");
		head = object.optString("head");
		uid = object.optLong("uid");
		nick = object.optString("nick");
		did = object.optLong("did");
		isLike = object.optInt("isLike");
		likeCount = object.optInt("likeCount");
		JSONArray array = object.optJSONArray("sound");
		if (array != null&&array.length()>0) {
			int size = array.length();
			for (int i = 0; i < size; i++) {
				JSONObject jsonObject = array.optJSONObject(i);
				if (jsonObject != null) {
					FSUser fs = new FSUser();
					// The relative "url" is prefixed with ScreenSize.baseUrl; a missing url leaves
					// just the base URL, since optString returns "".
					fs.soundurl = ScreenSize.baseUrl+jsonObject.optString("url");
					fs.time = jsonObject.optInt("time");
					fs.begid = jsonObject.optLong("mid");
					// Entries are appended without clearing fsUsers, so calling fillThis twice
					// duplicates them.
					fsUsers.add(fs);
				}
			}
		}
	}
}
