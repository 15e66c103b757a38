/*
 * Fills a user profile, including fields inherited from UserBase, from a JSON object, and builds
 * the list of back photos from two arrays. Missing numbers read as 0 and missing strings as an
 * empty string. Equality accepts a matching uid and aid before falling back to UserBase's own
 * check.
 */
package com.solralix.tiger.album.model;

import com.solralix.tiger.entity.ZiPaiFile;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UserProfile extends UserBase {

	private static final long serialVersionUID = 671478737938706226L;
	
	public int level;
	public int exp;
	public int age;
	public int gifCount;
	public int relation;
	public int qinmi;
	public int glamour;
	public int isStar;
	public String headface;
	public String mood;
	public String reason;
	public String constellation;
	/**
	 * Never cleared by parseJson, so parsing twice repeats each photo.
	 */
	public ArrayList<ZiPaiFile> backs = new ArrayList<ZiPaiFile>();
	
	public final void parseJson(JSONObject json) {
		if (json != null) {
			level = json.optInt("level");
			status = json.optInt("status");
			aid = json.optLong("aid");
			uid = json.optLong("uid");
			glamour = json.optInt("glamour");
			// the zipai page and its grid show the user under name
			name = nick = json.optString("nick");
			exp = json.optInt("exp");
			age = json.optInt("age");
			constellation = json.optString("constellation");
			mood = json.optString("mood", "");
			headface = json.optString("headface", "");
			reason = json.optString("reason", "");
			shareCount = json.optInt("sharecnt");
			gifCount = json.optInt("gifcnt");
			flwCount = json.optInt("flwcnt");
			cmtCount = json.optInt("cmtcnt");
			flw = json.optInt("flw");
			relation = json.optInt("relation");
			qinmi = json.optInt("qinmi");
			isStar = json.optInt("isstar");
			
			// Photos from backs come first, then those from noverify, and each noverify photo gets
			// state set to 1.
			JSONArray plist = json.optJSONArray("backs");
			if (plist != null && plist.length() > 0) {
				int pc = plist.length();
				for (int i=0; i<pc; i++) {
					JSONObject pitem = plist.optJSONObject(i);
					// Null entries in either array are skipped.
					if (pitem != null) {
						ZiPaiFile photo = new ZiPaiFile();
						photo.fillNew(pitem);
						backs.add(photo);
					}
				}
			}
			
			JSONArray plist1 = json.optJSONArray("noverify");
			if (plist1 != null && plist1.length() > 0) {
				int pc = plist1.length();
				for (int i=0; i<pc; i++) {
					JSONObject pitem = plist1.optJSONObject(i);
					if (pitem != null) {
						ZiPaiFile photo = new ZiPaiFile();
						photo.fillNew(pitem);
						photo.state = 1;
						backs.add(photo);
					}
				}
			}
		}
	}
	
	@Override
	public final boolean equals(Object o) {
		if (o instanceof UserProfile) {
			UserProfile p = (UserProfile) o;
			// Two profiles with equal uid and equal aid are equal even if other fields differ;
			// otherwise the result is whatever UserBase.equals returns.
			if (this.uid == p.uid && this.aid == p.aid) {
				return true;
			}
		}
		return super.equals(o);
	}
}
