/*
 * Payload with a total, the users who collected the item and a comment list, parsed as a
 * BeibeiBase attachment.
 */
package com.solralix.tiger.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.api.GsonProvider;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class CommentAttachment {

	public int total;
	// 收藏贝汇吧的用户
	public ArrayList<TrendLikeUser> collUsers;

	public ArrayList<Comment> comments;

	/**
	 * Uses GsonProvider's shared Gson with the private TypeToken, so both lists come back as typed
	 * elements, not maps.
	 */
	public static BeibeiBase<CommentAttachment> getCommentList(String jsonMessage) {
		Gson gson = GsonProvider.getGson();
		return gson.fromJson(jsonMessage, getType());
	}

	private static Type getType() {
		Type jeType = new TypeToken<BeibeiBase<CommentAttachment>>() {
		}.getType();
		return jeType;
	}
}
