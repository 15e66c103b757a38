/*
 * fillThis reuses the parent parsing for rmb and vcoin and adds typeTo and months; each is 0 when
 * its key is missing.
 */
package com.solralix.pay;

import org.json.JSONObject;

/** A charge rule as the cached rules list holds it; a VIP rule names the level and months it gives. */
public class RuleModel extends RechargeOption {
	public int typeTo;
	public int months;

	public void fillThis(JSONObject o) {
		parseJson(o);
		typeTo = o.optInt("typeTo");
		months = o.optInt("months");
	}
}
