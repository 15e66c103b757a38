/*
 * Parses the reply to a sent chat message through the shared Gson into a BeibeiBase wrapper whose
 * attachment is this class.
 */
package com.solralix.tiger.entity;

import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.api.GsonProvider;

import java.lang.reflect.Type;

/**
 * Server answer to a sent chat message: its msgid, group message id, time and the stored file url.
 */
public class SendChatBack {
	private long msgid;
	private long gid;
	private long time;
	private String url;

	public static BeibeiBase<SendChatBack> getSendChatBack(String json) {
		return GsonProvider.getGson().fromJson(json, getType());
	}

	/**
	 * An anonymous TypeToken subclass is needed because a plain class literal would lose the
	 * generic attachment type.
	 */
	private static Type getType() {
		return new TypeToken<BeibeiBase<SendChatBack>>() {
		}.getType();
	}

	public long getMsgid() {
		return msgid;
	}

	public long getGid() {
		return gid;
	}

	public long getTime() {
		return time;
	}

	public String getUrl() {
		return url;
	}
}
