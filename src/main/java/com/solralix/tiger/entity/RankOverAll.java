/*
 * Holds six ranking lists of RankInfo parsed from one JSON object and serves them by position.
 * fillNew reads each array by key and appends a RankInfo for every object element; get maps
 * positions 0 to 5 onto the lists, and getSize reports 6 to match.
 */
package com.solralix.tiger.entity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankOverAll {

	public MArrayList<RankInfo> weekG;
	public MArrayList<RankInfo> allG;
	public MArrayList<RankInfo> dayRich;
	public MArrayList<RankInfo> weekRich;
	public MArrayList<RankInfo> weekP;
	public MArrayList<RankInfo> newgirl;

	/**
	 * All six lists are created here, so get never returns null for positions 0 to 5, even before
	 * fillNew runs.
	 */
	public RankOverAll() {
		weekG = new MArrayList<RankInfo>();
		allG = new MArrayList<RankInfo>();
		dayRich = new MArrayList<RankInfo>();
		weekRich = new MArrayList<RankInfo>();
		weekP = new MArrayList<RankInfo>();
		newgirl = new MArrayList<RankInfo>();
	}

	public void fillNew(JSONObject pObject) {
		// fillNew appends without clearing, so calling it twice on the same instance duplicates
		// every row; a missing or empty array leaves its list as it was.
		if (null != pObject) {

			JSONArray weekGA = pObject.optJSONArray("weekG");
			if (null != weekGA && weekGA.length() > 0) {
				int size = weekGA.length();
				for (int i = 0; i < size; i++) {
					// optJSONObject returns null for elements that are not objects, and these are
					// skipped, so a list can end up shorter than its JSON array.
					JSONObject jsonObj = weekGA.optJSONObject(i);
					if (null != jsonObj) {
						RankInfo pInfo = new RankInfo();
						pInfo.fillThis(jsonObj);
						weekG.add(pInfo);
					}
				}
			}

			JSONArray dayRichA = pObject.optJSONArray("dayRich");
			if (null != dayRichA && dayRichA.length() > 0) {
				int size = dayRichA.length();
				for (int i = 0; i < size; i++) {
					JSONObject jsonObj = dayRichA.optJSONObject(i);
					if (null != jsonObj) {
						RankInfo pInfo = new RankInfo();
						pInfo.fillThis(jsonObj);
						dayRich.add(pInfo);
					}
				}
			}

			JSONArray weekRichA = pObject.optJSONArray("weekRich");
			if (null != weekRichA && weekRichA.length() > 0) {
				int size = weekRichA.length();
				for (int i = 0; i < size; i++) {
					JSONObject jsonObj = weekRichA.optJSONObject(i);
					if (null != jsonObj) {
						RankInfo pInfo = new RankInfo();
						pInfo.fillThis(jsonObj);
						weekRich.add(pInfo);
					}
				}
			}

			JSONArray allGA = pObject.optJSONArray("allG");
			if (null != allGA && allGA.length() > 0) {
				int size = allGA.length();
				for (int i = 0; i < size; i++) {
					JSONObject jsonObj = allGA.optJSONObject(i);
					if (null != jsonObj) {
						RankInfo pInfo = new RankInfo();
						pInfo.fillThis(jsonObj);
						allG.add(pInfo);
					}
				}
			}

			JSONArray weekPA = pObject.optJSONArray("weekP");
			if (null != weekPA && weekPA.length() > 0) {
				int size = weekPA.length();
				for (int i = 0; i < size; i++) {
					JSONObject jsonObj = weekPA.optJSONObject(i);
					if (null != jsonObj) {
						RankInfo pInfo = new RankInfo();
						pInfo.fillThis(jsonObj);
						weekP.add(pInfo);
					}
				}
			}

			JSONArray newgirlA = pObject.optJSONArray("newgirl");
			if (null != newgirlA && newgirlA.length() > 0) {
				int size = newgirlA.length();
				for (int i = 0; i < size; i++) {
					JSONObject jsonObj = newgirlA.optJSONObject(i);
					if (null != jsonObj) {
						RankInfo pInfo = new RankInfo();
						pInfo.fillThis(jsonObj);
						newgirl.add(pInfo);
					}
				}
			}

		}
	}

	public ArrayList<RankInfo> get(int position) {
		// Position order differs from parse order: 0 weekG, 1 allG, 2 newgirl, 3 dayRich, 4
		// weekRich, 5 weekP; for example get(2) returns newgirl although it is parsed last. Any
		// other position returns null.
		switch (position) {
		case 0:
			return weekG;
		case 1:
			return allG;
		case 2:
			return newgirl;
		case 3:
			return dayRich;
		case 4:
			return weekRich;
		case 5:
			return weekP;
		default:
			return null;
		}
	}

	public int getSize() {
		// Fixed at 6, the number of cases in get; adding a list means updating both.
		return 6;
	}

}
