/*
 * Maps badge names to drawable ids in two static tables filled once when the class loads, and
 * picks an icon for a comma-separated badge string.
 */
package com.solralix.tiger.album;

import android.text.TextUtils;

import com.solralix.tiger.R;

import java.util.HashMap;

public final class BadgeIcons {
	public static final HashMap<String, Integer> vipIcons = new HashMap<String, Integer>();
	public static final HashMap<String,Integer> richIcons=new HashMap<String,Integer>();
	 static{
		vipIcons.put("皇帝VIP", R.drawable.ic_vip_king);
        vipIcons.put("普通VIP", R.drawable.ic_vip_general);
        richIcons.put("firstRich", R.drawable.ic_rich_first);
        richIcons.put("secondRich", R.drawable.ic_rich_second);
        richIcons.put("thirdRich", R.drawable.ic_rich_third);
        richIcons.put("fourRich", R.drawable.ic_rich_four);
    }

	/**
	 * Scans left to right and returns the first badge found in vipIcons; this method never
	 * consults richIcons, and entries are not trimmed. For example, "firstRich,普通VIP" returns
	 * ic_vip_general. Null, empty or unmatched input gives 0.
	 */
	public static int getBadgeResId(String badges) {
		if (!TextUtils.isEmpty(badges)) {
			final String[] badgeArray = badges.split(",");
			if ((badgeArray != null) && (badgeArray.length > 0)) {
				for (final String s : badgeArray) {
					if ((s != null) && (vipIcons.containsKey(s)))
					return vipIcons.get(s);
					
				}
			}
		}
		return 0;
	}
}
