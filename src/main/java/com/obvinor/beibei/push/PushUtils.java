/*
 * Persists push binding data in a private preferences file: the bind's uid, app id, channel id and
 * user id, plus a success flag. updateUID clears that flag when the stored uid changes. setAlias
 * reads the stored bind for the current user and passes it to PushBindTask when its channel id is
 * not empty.
 */
package com.obvinor.beibei.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.obvinor.push.PushBind;
import com.solralix.tiger.SolraLixTigerApp;

public class PushUtils {
	
	private static final String PUSH_FILE = "push_file";
	
	private static final String PUSH_APP_ID = "appid";
	
	private static final String PUSH_CHANNEL_ID = "channel_id";
	
	private static final String PUSH_USER_ID = "user_id";
	
	private static final String PUSH_UID = "uid";
	
	private static final String PUSH_BIND_SUCCESS = "is_bind_success";
	


	/**
	 * Writes the four fields in one commit and leaves the success flag unchanged.
	 */
	public static void saveBindPushInfo(Context context,PushBind bind){
		SharedPreferences preferences = context.getSharedPreferences(PUSH_FILE, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putLong(PUSH_UID, bind.getUid());
		editor.putString(PUSH_APP_ID, bind.getAppId());
		editor.putString(PUSH_CHANNEL_ID, bind.getChannelId());
		editor.putString(PUSH_USER_ID, bind.getUserId());
		editor.commit();
	}

	/**
	 * The stored uid reads as 0 when absent, so a uid of 0 on a fresh file changes nothing. Any
	 * other new uid is stored and the success flag is set to false.
	 */
	public static void updateUID(Context context, long uid){
		SharedPreferences preferences = context.getSharedPreferences(PUSH_FILE, Context.MODE_PRIVATE);

		long tempUID = preferences.getLong(PUSH_UID, 0);
		if (tempUID == uid)
			return;
		Editor editor = preferences.edit();
		editor.putLong(PUSH_UID, uid);
		editor.putBoolean(PUSH_BIND_SUCCESS, false);
		editor.commit();
	}

	public static void bindSuccess(Context context, boolean isSuccess){
		SharedPreferences preferences = context.getSharedPreferences(PUSH_FILE, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putBoolean(PUSH_BIND_SUCCESS, isSuccess);
		editor.commit();
	}
	
	/**
	 * The uid comes from the argument, not from storage. Missing app and user ids read as empty
	 * strings, and a missing channel id as a fixed non-empty default.
	 */
	public static PushBind getBind(Context context, long uid){
		SharedPreferences preferences = context.getSharedPreferences(PUSH_FILE, Context.MODE_PRIVATE);
		PushBind bind = new PushBind();
		bind.setUid(uid);
		bind.setAppId(preferences.getString(PUSH_APP_ID, ""));
		bind.setChannelId(preferences.getString(PUSH_CHANNEL_ID,"11"));
		bind.setUserId(preferences.getString(PUSH_USER_ID, ""));
		return bind;
	}
	
	
	public static void stopPush(Context context){
	}
	
	public static void startPush(Context context){
	}
	
	/**
	 * Because a missing channel id reads back as that non-empty default, the bind goes ahead even
	 * before saveBindPushInfo has run. Only an explicitly stored empty channel id stops it.
	 */
	public static void setAlias(Context context){
		long uid = SolraLixTigerApp.getInstance().getMuid();
		PushBind bind = PushUtils.getBind(context, uid);
		if(!bind.getChannelId().equals("")){
			PushBindTask.getInstance(context).bind(PushUtils.getBind(context, uid));
		}
	}
}
