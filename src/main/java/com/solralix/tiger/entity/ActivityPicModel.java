/*
 * Activity entry that adds a list of NewZiPaiFile pictures to the shared fields, filled from one
 * JSON object.
 */
package com.solralix.tiger.entity;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityPicModel extends ActivityModel{

	private static final long serialVersionUID = -3322189817547506170L;
	
	public MArrayList<NewZiPaiFile> files = new MArrayList<NewZiPaiFile>();

	/**
	 * Missing keys give "" or 0.
	 */
	public void fillThis(JSONObject object){
		content  = object.optString("content");
		date = object.optLong("date");
		head = object.optString("head");
		uid = object.optLong("uid");
		nick = object.optString("nick");
		did = object.optLong("did");
		isLike = object.optInt("isLike");
		likeCount = object.optInt("likeCount");
		// Non-object elements of "pic" are skipped, and files are appended, so a second call adds
		// to the existing list.
		JSONArray array = object.optJSONArray("pic");
		if (array != null&&array.length()>0) {
			int size = array.length();
			for (int i = 0; i < size; i++) {
				JSONObject jsonObject = array.optJSONObject(i);
				if (jsonObject != null) {
					NewZiPaiFile file = new NewZiPaiFile();
					file.fillNew(jsonObject);
					files.add(file);
				}
			}
		}
	}
}
