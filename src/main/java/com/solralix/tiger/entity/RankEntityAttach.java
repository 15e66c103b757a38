/*
 * Parses a ranking response whose attachment holds a RankEntityList, returning null unless
 * ApiClient.isJsonOrArray accepts the string, so callers must check for null.
 */
package com.solralix.tiger.entity;

import com.google.gson.Gson;
import com.solralix.tiger.api.ApiClient;

public class RankEntityAttach extends MessageBean {
	private RankEntityList attachment;

	public static RankEntityAttach getRankEntityAttach(String resp) {
		if (ApiClient.isJsonOrArray(resp)) {
			return new Gson().fromJson(resp, RankEntityAttach.class);
		} else {
			return null;
		}
	}

	public RankEntityList getAttachment() {
		return attachment;
	}

	public void setAttachment(RankEntityList attachment) {
		this.attachment = attachment;
	}
}
