/*
 * Parses a ranking response whose attachment holds a RankGroupList, returning null unless
 * ApiClient.isJsonOrArray accepts the string, so callers must check for null.
 */
package com.solralix.tiger.entity;

import com.google.gson.Gson;
import com.solralix.tiger.api.ApiClient;

public class RankGroupAttach extends MessageBean {
	private RankGroupList attachment;

	public static RankGroupAttach getRankGroupAttach(String resp) {
		if (ApiClient.isJsonOrArray(resp)) {
			return new Gson().fromJson(resp, RankGroupAttach.class);
		} else {
			return null;
		}
	}

	public RankGroupList getAttachment() {
		return attachment;
	}

	public void setAttachment(RankGroupList attachment) {
		this.attachment = attachment;
	}
}
