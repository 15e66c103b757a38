/*
 * Parses the likes reply with GsonProvider's Gson into a BeibeiBase envelope; either list is null
 * when its key is absent.
 */
package com.solralix.tiger.entity;

import com.google.gson.reflect.TypeToken;
import com.solralix.tiger.api.GsonProvider;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Likes on the user's posts: the liked posts (datas) or, for one post, more of its likers
 * (collUsers).
 */
public class CommentTrendsLike {
	public ArrayList<MessageTimeLine> datas;
	public ArrayList<TrendLikeUser> collUsers;

	public static BeibeiBase<CommentTrendsLike> getCommentTrendsLike(String json) {
		return GsonProvider.getGson().fromJson(json, getType());
	}

	/**
	 * Each call makes a new anonymous TypeToken that captures the full generic type, which a plain
	 * class literal would lose.
	 */
	public static Type getType() {
		return new TypeToken<BeibeiBase<CommentTrendsLike>>() {
		}.getType();
	}
}
