/*
 * Builds a user's album profile from one JSON object: fillNew copies profile fields into this
 * object and its XBase fields, then turns each object in the backs and noverify arrays into a
 * ZiPaiFile appended to backs. Two instances are equal when both uid and id match.
 */
package com.solralix.tiger.entity;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZiPaiBacks extends XBase {

	private static final long serialVersionUID = 671478737938706226L;

	public int glamour;
	public MArrayList<ZiPaiFile> backs = new MArrayList<ZiPaiFile>();
	public int age;
	public String headface;
	public String reason;
	public long qid;
	public int level;
	public int exp;
	public int gifcnt;
	public String constellation;
    public String mood;
    public int newFriend;
    public int newGIft;
    public int qinmi;
    public int isfriend;
    public int isstar;
    public int relation;
    @Override
    public boolean equals(Object o) {
    	if(o instanceof ZiPaiBacks){
    		ZiPaiBacks zpb=(ZiPaiBacks)o;
    		if(uid==zpb.uid&&id==zpb.id)
    		return true;
    	}
    	return super.equals(o);
    }
	public void fillNew(JSONObject json) {
		if (json != null) {

			status = json.optInt("status");
			// The aid key fills the inherited id, and nick fills the inherited name.
			id = json.optLong("aid");
			uid = json.optLong("uid");
			glamour = json.optInt("glamour");
			name = json.optString("nick");
			shareCount = json.optInt("sharecnt");
			age = json.optInt("age");
			constellation = json.optString("constellation");
			// Missing mood, headface or reason become empty strings; missing numeric keys become
			// 0.
			mood=json.optString("mood","");
			headface = json.optString("headface","");
			reason = json.optString("reason","");
			gifcnt=json.optInt("gifcnt");
			commentCount = json.optInt("cmtcnt");
			followCount=json.optInt("flwcnt");
			exp=json.optInt("exp");
			flw=json.optInt("flw");
			relation=json.optInt("relation");
			qinmi=json.optInt("qinmi");

			level=json.optInt("level");
			
			isstar=json.optInt("isstar");
			JSONArray array = json.optJSONArray("backs");

			// Array entries that are not JSON objects are skipped, and backs is appended to rather
			// than cleared, so a second fillNew call adds the files again.
			if (array != null && array.length() > 0) {
				int len = array.length();

				for (int i = 0; i < len; ++i) {

					JSONObject jo = array.optJSONObject(i);
					if (jo != null) {
						ZiPaiFile zf = new ZiPaiFile(0L);
						zf.fillNew(jo);
						backs.add(zf);
					}

				}

			}
			// Files from noverify are appended after those from backs and marked STATE_WAIT,
			// overriding the STATE_PROVED that ZiPaiFile.fillNew sets.
			array=json.optJSONArray("noverify");
			if (array != null && array.length() > 0) {
				int len = array.length();
				
				for (int i = 0; i < len; ++i) {
					
					JSONObject jo = array.optJSONObject(i);
					if (jo != null) {
						ZiPaiFile zf = new ZiPaiFile(0L);
						zf.fillNew(jo);
						zf.state=ZiPaiFile.STATE_WAIT;
						backs.add(zf);
					}
					
				}
				
			}

		}
	}

}
