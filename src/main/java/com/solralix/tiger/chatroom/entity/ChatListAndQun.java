/*
 * Pairs a page of chat messages (cs) with group info (qinfo), a version, a voice value, vinfo and
 * an int array. With only getters, it is filled when getChatList parses a BeibeiBase envelope with
 * GsonProvider's Gson, using a TypeToken that keeps the generic type.
 */
package com.solralix.tiger.chatroom.entity;

import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.api.GsonProvider;
import com.solralix.tiger.entity.BeibeiBase;

import java.lang.reflect.Type;

public class ChatListAndQun {
	
	private ChatLists cs;
	private ChatGroupBean qinfo;
	private int version,voice;
	private String vinfo;
    private int[] appInfo;

	public final ChatLists getCs() {
		return cs;
	}
	public final ChatGroupBean getQinfo() {
		return qinfo;
	}
	public final int getVersion() {
		return version;
	}
	public String getVinfo() {
		return vinfo;
	}


    public int[] getAppInfo() {
        return appInfo;
    }

    public static BeibeiBase<ChatListAndQun> getChatList(String json) {
		return GsonProvider.getGson().fromJson(json,
				getType());
	}

	private static Type getType() {
		return new TypeToken<BeibeiBase<ChatListAndQun>>() {
		}.getType();
	}

	public int getVoice() {
		return voice;
	}

}
