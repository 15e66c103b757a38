/*
 * Parses a gift-return response. status and message are always read. Only when status is 200 and
 * an attachment object exists is a Dialogue built: its message fields come from the attachment,
 * and its nick, face and gender come from the app's current adminInfo.
 */
package com.solralix.tiger.entity;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.database.LocalDbManager;
import com.solralix.tiger.utils.AppUtils;

import org.json.JSONObject;

public class ReturnGift {

	public String message;
	public int status;
	public Dialogue dialogue;

	public void fillThis(JSONObject jo) {
		if (jo == null) {
			return;
		}

		status = jo.optInt("status");
		message = jo.optString("message");

		if (status == 200) {
			JSONObject mattach = jo.optJSONObject("attachment");
			if (mattach != null) {
				dialogue = new Dialogue();
				dialogue.nick = SolraLixTigerApp.getInstance().adminInfo.nickname;
				dialogue.headface = SolraLixTigerApp.getInstance().adminInfo.getFace();
				dialogue.gender = SolraLixTigerApp.getInstance().adminInfo.gender;

				dialogue.type = mattach.optInt("type");
				dialogue.content = mattach.optString("content");
				dialogue.date = mattach.optLong("date");
				dialogue.mesgrp = mattach.optString("mesgrp");
				dialogue.uid = mattach.optLong("uid");
				dialogue.touid = mattach.optLong("touid");
				dialogue.status = mattach.optInt("status");
				dialogue.msgid = mattach.optLong("msgid");
				dialogue.topStamp = mattach.optInt("topStamp");
				// Every dialogue built here gets send status 4, whatever the attachment holds.
				dialogue.sendStatus = 4;
				String giftids = mattach.optString("giftids");
				// giftids is used only when it passes isNumeric, so a value like "12" loads gift
				// 12. Any other text adds no gift, and neither does a gift missing from the local
				// database.
				if (AppUtils.isNumeric(giftids)) {
					int giftid = Integer.parseInt(giftids);
					Gift gift = LocalDbManager.getInstance().loadGift(giftid);
					if (gift != null) {
						dialogue.gifts.add(gift);
					}
				}
			}
		}
	}

}
