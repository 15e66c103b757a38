/*
 * oneFromJSON copies the scalar keys with org.json's opt methods, which return 0 or an empty
 * string for missing keys. It also builds short User objects for the author and for the replied-to
 * user.
 */
package com.solralix.tiger.entity;

import com.obvinor.remote.entity.User;

import org.json.JSONObject;

/**
 * A comment on a trend, photo or album; a reply to another comment carries toUser and toContent.
 * Filled by Gson (CommentAttachment) or by oneFromJSON from the same keys.
 */
public class Comment {
	public long cid;
	public long mid;
	public long trendsid;
	public String content;
	public String toContent;
	public long time;
	public int type;
	public int ctype;
	public int isSimi;
	public int reply;
	public User user;
	public User toUser;

	public void oneFromJSON(JSONObject jo) {
		cid = jo.optLong("cid");
		mid = jo.optLong("mid");
		trendsid = jo.optLong("trendsid");
		content = jo.optString("content");
		// has() is checked so that a reply without toContent leaves the field null; optString
		// alone would return an empty string instead.
		toContent = jo.has("toContent") ? jo.optString("toContent") : null;
		time = jo.optLong("time");
		type = jo.optInt("type");
		ctype = jo.optInt("ctype");
		isSimi = jo.optInt("isSimi");
		reply = jo.optInt("reply");
		JSONObject userjo = jo.optJSONObject("user");
		// user and toUser keep their old values when the key is absent or is not an object, so
		// reusing an instance can keep an earlier user.
		if (userjo != null) {
			user = new User();
			user.fillShortThis(userjo);
		}
		JSONObject tojo = jo.optJSONObject("toUser");
		if (tojo != null) {
			toUser = new User();
			toUser.fillShortThis(tojo);
		}
	}

	public long getCid() {
		return cid;
	}

	public String getContent() {
		return content;
	}

	public String getToContent() {
		return toContent;
	}

	public int getType() {
		return type;
	}

	public User getUser() {
		return user;
	}

	public User getToUser() {
		return toUser;
	}
}
