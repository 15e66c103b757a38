/*
 * Turns a JSON response into a BeibeiBase wrapper holding a list of ids, two user lists and a
 * total. getUserLists checks that the string is JSON first and returns null when it is not, so
 * callers must handle a null result.
 */
package com.solralix.tiger.chatroom.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.api.GsonProvider;
import com.solralix.tiger.entity.BeibeiBase;

import java.lang.reflect.Type;
import java.util.List;

public class AllBigShotLists {

	private List<Long> bigshot;
	private List<ChatUserBean> mbs;
	private List<ChatUserBean> members;
	private int total;

	/**
	 * The anonymous TypeToken subclass keeps the generic argument, which erasure would drop, so
	 * Gson builds the AllBigShotLists attachment instead of a map.
	 */
	public static Type getType() {
		return new TypeToken<BeibeiBase<AllBigShotLists>>() {
		}.getType();
	}

	public static BeibeiBase<AllBigShotLists> getUserLists(String result) {
		if (ApiClient.isJsonOrArray(result)) {
			Gson gson = GsonProvider.getGson();
			BeibeiBase<AllBigShotLists> allBigShotList = gson.fromJson(result,
					getType());
			return allBigShotList;
		}
		return null;
	}

	public List<Long> getBigshot() {
		return bigshot;
	}

	public final List<ChatUserBean> getMbs() {
		return mbs;
	}

	public List<ChatUserBean> getMembers() {
		return members;
	}

	public int getTotal() {
		return total;
	}
}
