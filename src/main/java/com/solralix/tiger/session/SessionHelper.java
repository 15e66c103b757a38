/*
 * Keeps the logged-in session in SharedPreferences through SharedPreferencesHelper and mirrors it
 * into the SolraLixTigerApp singleton and its adminInfo. loadSession restores the uid and token
 * unconditionally, and the profile fields only for a non-zero uid. saveSession writes the same
 * keys back and commits them. It then syncs the uid in the separate "push_file" preferences and
 * may start a push bind. updateSession installs a new AdminInfo and saves it, and isLoggedIn
 * checks the in-memory uid and token.
 */
package com.solralix.tiger.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.database.MessageStore;
import com.solralix.tiger.utils.Logger;
import com.solralix.tiger.utils.SharedPreferencesHelper;
import com.obvinor.beibei.push.PushBindTask;
import com.obvinor.push.PushPrefs;
import com.obvinor.remote.entity.AdminInfo;
import com.obvinor.remote.entity.User;

/**
 * 负责建立、加载、更新本地用户信息
 */
public final class SessionHelper {

	public static void loadSession(Context context) {
		SharedPreferencesHelper prefs = new SharedPreferencesHelper(context);
		long userId = prefs.getlong( "uid");
		String token = prefs.getValue("token");
		SolraLixTigerApp.getInstance().setUserId(userId);
		SolraLixTigerApp.getInstance().setToken(token);
		// A zero uid skips every profile field, so adminInfo keeps whatever values it already
		// held.
		if (userId != 0) {
			SolraLixTigerApp.getInstance().adminInfo.uid = userId;
			SolraLixTigerApp.getInstance().adminInfo.token = token;
			SolraLixTigerApp.getInstance().adminInfo.qid = prefs.getlong("qid") ;
			SolraLixTigerApp.getInstance().adminInfo.nickname = prefs.getValue("nickName");
			SolraLixTigerApp.getInstance().adminInfo.setFace(prefs.getValue("headimage"));
			SolraLixTigerApp.getInstance().adminInfo.gender = prefs.getInt("gender");
			SolraLixTigerApp.getInstance().adminInfo.setVipType(prefs.getInt("vipType"));
			SolraLixTigerApp.getInstance().adminInfo.setHasSina(prefs.getInt("hassina"));
			SolraLixTigerApp.getInstance().adminInfo.setHasQQ(prefs.getInt("hasqq"));
			// Only hasregist passes an explicit default of 0; the other reads use the helper's own
			// default.
			SolraLixTigerApp.getInstance().adminInfo.setHasRegist(prefs.getInt("hasregist", 0));
			SolraLixTigerApp.getInstance().adminInfo.isGod = prefs.getBoolean("isgod", false);
			
			SolraLixTigerApp.getInstance().adminInfo.vcoinnow = prefs.getInt("vcoin");
			SolraLixTigerApp.getInstance().adminInfo.glamour = prefs.getInt("glamour");
		}
		boolean logEnabled = Logger.enabled;
	}

	public static void saveSession(Context context, boolean registerPush) {
		SharedPreferencesHelper prefs = new SharedPreferencesHelper(context);
		prefs.putValue("headimage", SolraLixTigerApp.getInstance().adminInfo.getFace());
		prefs.putValue("token", SolraLixTigerApp.getInstance().getToken());
		prefs.putValue("nickName", SolraLixTigerApp.getInstance().adminInfo.nickname);
		// The uid stored here comes from getMuid, not adminInfo.uid, and loadSession reads it back
		// under the same key.
		prefs.putLong("uid",SolraLixTigerApp.getInstance().getMuid());
		prefs.putLong("qid",SolraLixTigerApp.getInstance().adminInfo.qid );
		prefs.putInt("hasregist",SolraLixTigerApp.getInstance().adminInfo.getHasRegist());
		prefs.putInt("gender",SolraLixTigerApp.getInstance().adminInfo.gender);
		prefs.putInt("vipType",SolraLixTigerApp.getInstance().adminInfo.getVipType());
		prefs.putBoolean("isgod",SolraLixTigerApp.getInstance().adminInfo.isGod);
		
		prefs.putInt("hassina",SolraLixTigerApp.getInstance().adminInfo.isHasSina());
		prefs.putInt("hasqq",SolraLixTigerApp.getInstance().adminInfo.isHasQQ());
		prefs.putInt("vcoin",SolraLixTigerApp.getInstance().adminInfo.vcoinnow);
		prefs.putInt("glamour",SolraLixTigerApp.getInstance().adminInfo.glamour);
		prefs.commit();
		
		final long userId = SolraLixTigerApp.getInstance().getMuid();
		SharedPreferences prefsPref = context.getSharedPreferences("push_file",
                Context.MODE_PRIVATE);
		// A stored push uid that differs from the current one, such as 0 against 42, is replaced
		// by 42. is_bind_success is then reset to false, so binding counts as not done for the new
		// user. A matching uid leaves both values untouched.
		if (prefsPref.getLong("uid", 0) != userId) {
			SharedPreferences.Editor edi = prefsPref.edit();
			edi.putLong("uid", userId);
			edi.putBoolean("is_bind_success", false);
			edi.commit();
		}
		if (registerPush) {
			final long userId2 = SolraLixTigerApp.getInstance().getMuid();
			// A bind is attempted only when the caller asked for it and the stored push params
			// hold a non-empty user id.
			if (!PushPrefs.loadParams(context, userId2)
	                .getUserId().equals("")) {
				PushBindTask.getInstance(context).bind(PushPrefs.loadParams(context, userId2));
			}
		}
	}
	
	/**
	 * For a non-null adminInfo, stores the profile as a friend entry under the current uid. It
	 * then makes adminInfo the current session and persists it with push registration. A null
	 * adminInfo leaves the session as it is.
	 */
	public static void updateSession(AdminInfo adminInfo) {
		if (adminInfo != null) {
			User user = new User();
			// The uid is read before setUserId below, so it is the uid held before the switch.
			user.uid = SolraLixTigerApp.getInstance().getMuid();
			user.nickname = adminInfo.nickname;
			user.setFace(adminInfo.getFace());
			user.gender = adminInfo.gender;
			MessageStore.getInstance().saveFriend(user);
			SolraLixTigerApp.getInstance().adminInfo = adminInfo;
			SolraLixTigerApp.getInstance().setUserId(adminInfo.uid);
			SolraLixTigerApp.getInstance().setToken(adminInfo.token);
			// Saving comes after the app fields are updated, so the new adminInfo, uid and token
			// are what gets written, and registerPush true lets a push bind follow.
			saveSession(SolraLixTigerApp.getInstance(), true);
		}
	}

	public static boolean isLoggedIn() {
		final long uid = SolraLixTigerApp.getInstance().getMuid();
        final String token = SolraLixTigerApp.getInstance().getToken();
        // Both parts must hold: uid 42 with an empty token gives false, and so does uid 0 with any
        // token.
        return uid > 0 && !TextUtils.isEmpty(token);
	}
}
