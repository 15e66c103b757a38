/*
 * Parses a send-gift response. status and message are read first. vcoinNow, mishu and sgid come
 * from the attachment only when status is 200 and the attachment exists; otherwise they are left
 * unchanged.
 */
package com.solralix.tiger.entity;

import org.json.JSONObject;

public class SendGiftResult {

	public String message;
	public int status;
	public String mishu;
	public int vcoinNow;
	public long sgid;

	public void fillThis(JSONObject jo) {
		if (jo == null) {
			return;
		}
		status = jo.optInt("status");
		message = jo.optString("message");

		if (status == 200) {
			JSONObject mattach = jo.optJSONObject("attachment");
			if (mattach != null) {
				vcoinNow = mattach.optInt("vcoinNow");
				mishu = mattach.optString("mishu");
				sgid = mattach.optLong("sgid");

			}
		}
	}

}
