/*
 * A plain holder of push binding values with getters and setters and no checks; uid is a long, the
 * other ids are strings, and string fields that were never set stay null.
 */
package com.obvinor.push;

/**
 * 推送绑定参数：用户、应用、推送通道和推送用户
 */
public final class PushBind {

	private long uid;

	private String appId;

	private String channelId;

	private String userId;

	public final long getUid() {
		return uid;
	}

	public final void setUid(long uid) {
		this.uid = uid;
	}

	public final String getAppId() {
		return appId;
	}

	public final void setAppId(String appId) {
		this.appId = appId;
	}

	public final String getChannelId() {
		return channelId;
	}

	public final void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public final String getUserId() {
		return userId;
	}

	public final void setUserId(String userId) {
		this.userId = userId;
	}
}
