/*
 * Gson-mapped payload holding relationship counters, group info and a toast text.
 * getRelationEntity parses a whole response body into a BeibeiBase wrapper whose payload is a
 * RelationEntity, using the token from getType.
 */
package com.solralix.tiger.entity;

import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.api.GsonProvider;
import com.solralix.tiger.chatroom.entity.ChatGroupBean;

import java.lang.reflect.Type;

public class RelationEntity {
	private int flw;
	private int friend;
	private int qinmi;
	private int voice;
	private ChatGroupBean qinfo;
	private String toastDescription;

	/**
	 * Filled by Gson from a JSON int array, and null when the body has no such field.
	 */
	private int[] appInfo;

	/**
	 * A null or empty body gives null. Malformed JSON makes Gson throw. Fields absent from the
	 * body stay at 0 or null.
	 */
	public static BeibeiBase<RelationEntity> getRelationEntity(String body) {
		return GsonProvider.getGson().fromJson(body,
				RelationEntity.getType());
	}

	/**
	 * The anonymous TypeToken subclass keeps the generic argument, so Gson builds a RelationEntity
	 * inside BeibeiBase rather than a map.
	 */
	public static Type getType() {
		return new TypeToken<BeibeiBase<RelationEntity>>() {
		}.getType();
	}

	public int[] getAppInfo() {
		return appInfo;
	}

	public final int getFlw() {
		return flw;
	}

	public final int getFriend() {
		return friend;
	}

	public ChatGroupBean getQinfo() {
		return qinfo;
	}

	public final int getQinmi() {
		return qinmi;
	}

	public String getToastDescription() {
		return toastDescription;
	}

	public final int getVoice() {
		return voice;
	}

	public final void setFlw(int flw) {
		this.flw = flw;
	}

	public final void setFriend(int friend) {
		this.friend = friend;
	}

	public void setQinfo(ChatGroupBean qinfo) {
		this.qinfo = qinfo;
	}

	public final void setQinmi(int qinmi) {
		this.qinmi = qinmi;
	}

	public void setToastDescription(String toastDescription) {
		this.toastDescription = toastDescription;
	}

	public final void setVoice(int voice) {
		this.voice = voice;
	}
}
