/*
 * fillthis reads only giftid and name. gift_icon is never read from JSON and stays null until
 * setGift_icon stores the icon found for giftid.
 */
package com.solralix.tiger.entity;

import org.json.JSONObject;

/**
 * A gift received today: which gift and who sent it; the icon is looked up in the local gift
 * table.
 */
public class IntradayGiftEnity {
	private int giftid;
	private String name;
	private String gift_icon;

	public void fillthis(JSONObject jo) {
		giftid = jo.optInt("giftid");
		name = jo.optString("name");
	}

	public int getGiftid() {
		return giftid;
	}

	public String getName() {
		return name;
	}

	public String getGift_icon() {
		return gift_icon;
	}

	public void setGift_icon(String gift_icon) {
		this.gift_icon = gift_icon;
	}
}
