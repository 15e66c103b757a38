/*
 * Holds one album's fields, filled either from a detail object by parseDetail or from a summary
 * with its front photos by parseSummary. Missing keys become 0 or an empty string through optInt,
 * optLong and optString.
 */
package com.solralix.tiger.album.model;

import com.solralix.tiger.entity.MArrayList;
import com.solralix.tiger.entity.XFile;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Album implements Serializable {

	private static final long serialVersionUID = 3871140604917613258L;
	
	public int count;
	public String name;
	public long createTime;
	public long userId;
	public long albumId;
	public int qinmi;
	public int prove;
	public int type;
	public int isNew;
	public int isOpen;
	public int isLooked;
	public String image;
	public boolean parsed = false;
	public MArrayList<XFile> fronts = new MArrayList<XFile>(); 

	public Album() {}
	
	public Album(String name) {
		super();
		this.name = name;
		// A name-only album gets the fixed id -9 rather than 0.
		this.albumId = -9L;
	}
	
	public final void parseDetail(JSONObject detail) {
		if (detail != null) {
			name = detail.optString("name");
			type = detail.optInt("type");
			createTime = detail.optLong("createtime");
			userId = detail.optLong("uid");
			albumId = detail.optLong("aid");
			qinmi = detail.optInt("qinmi");
			prove = detail.optInt("prove");
			
			// These are set to fixed values, not read from the detail, and parsed records that a
			// detail has been applied.
			isNew = 0;
			isOpen = 1;
			
			parsed = true;
		}
	}
	
	public final void parseSummary(JSONObject summary) {
		if (summary != null) {
			name = summary.optString("name");
			albumId = summary.optLong("aid");
			qinmi = summary.optInt("qinmi");
			// Front photos are appended without clearing, so parsing a summary twice doubles the
			// list.
			JSONArray list = summary.optJSONArray("fronts");
			if (list != null && list.length() > 0) {
				int count = list.length();
				for (int i=0; i<count; i++) {
					JSONObject item = list.optJSONObject(i);
					if (item != null) {
						XFile photo = new XFile();
						photo.fillNew(item);
						fronts.add(photo);
					}
				}
			}
		}
	}
}
