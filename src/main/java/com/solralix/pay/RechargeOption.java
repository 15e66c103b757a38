/*
 * parseJson reads rmb and vcoin, leaving 0 for a missing key, and getSpannedContent renders them
 * with the coin count in red, so 6 and 60 show as 6元 = 60 贝币. This class never touches selected.
 */
package com.solralix.pay;

import android.text.Html;
import android.text.Spanned;

import org.json.JSONObject;

/** A coin recharge offer of the charge rules ("vcs"): rmb buys vcoin coins. */
public class RechargeOption {
	/** Coins one saved picture costs. */
	public static final int baseAmount = 10;

	public int rmb;
	public int vcoin;
	public boolean selected;

	public void parseJson(JSONObject o) {
		rmb = o.optInt("rmb");
		vcoin = o.optInt("vcoin");
	}

	public Spanned getSpannedContent() {
		return Html.fromHtml(rmb + "元 = <font color=\"#e53935\">" + vcoin + "</font> 贝币");
	}
}
