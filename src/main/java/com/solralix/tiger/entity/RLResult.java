/*
 * Extends XResult with fillNew, which reads message and status from the top level and vcoinnow,
 * eunuchnum, glamour and jump from the nested attachment object; a missing attachment leaves those
 * four fields untouched.
 */
package com.solralix.tiger.entity;

import org.json.JSONObject;

public class RLResult extends XResult {

	public int vcoinnow;
	public int eunuchnum;
	public int glamour;
	public String jump;

	public void fillNew(JSONObject pObject) {
		if (null != pObject) {
			message = pObject.optString("message");
			status = pObject.optInt("status");
			
			JSONObject attachment = pObject.optJSONObject("attachment");
			if(null != attachment){
				vcoinnow = attachment.optInt("vcoinnow");
				eunuchnum = attachment.optInt("eunuchnum");
				glamour = attachment.optInt("glamour");
				jump = attachment.optString("jump");
			}
		}
	}

}
