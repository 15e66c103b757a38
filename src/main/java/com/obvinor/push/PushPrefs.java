/*
 * Saves and restores push binding fields in the "push_file" preferences. loadParams takes the uid
 * from its argument rather than from the "uid" key that saveParams writes. Missing values become
 * empty strings, except the channel, which defaults to "11".
 */
package com.obvinor.push;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 推送绑定参数的存取
 */
public final class PushPrefs {
	
	public static PushBind loadParams(Context context, long uid) {
		SharedPreferences prefs = context.getSharedPreferences("push_file", 0);
		PushBind bind = new PushBind();
		bind.setUid(uid);
		bind.setAppId(prefs.getString("appid", ""));
		bind.setChannelId(prefs.getString("channel_id", "11"));
		bind.setUserId(prefs.getString("user_id", ""));
		return bind;
	}
	
	public static void saveParams(Context context, PushBind bind) {
		SharedPreferences.Editor editor = context.getSharedPreferences("push_file", 0).edit();
		editor.putLong("uid", bind.getUid());
		editor.putString("appid", bind.getAppId());
		editor.putString("channel_id", bind.getChannelId());
		editor.putString("user_id", bind.getUserId());
		// commit writes synchronously and returns a success flag, which is not checked here.
		editor.commit();
	}
}
