/*
 * Keeps the signed-in account in step between the app singleton (its adminInfo, user id and token)
 * and SharedPreferences. initAccount restores that state from preferences at startup. setAdminInfo
 * stores a new AdminInfo as a friend row, installs it in the singleton, then saves it and rebinds
 * push. updateAccoutInfo and updateRuleInfo write the singleton back under the same preference
 * keys, and only the former also calls PushUtils. setUser copies profile fields without saving,
 * and downloadSplashPic starts a download service unless the saved splash status is 2.
 */
package com.solralix.tiger.accountmanager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.db.MsgDBOperrator;
import com.solralix.tiger.service.DownLoadAudioService;
import com.solralix.tiger.task.TypeNamePair;
import com.solralix.tiger.utils.SharedPreferencesHelper;
import com.solralix.tiger.utils.Logger;
import com.obvinor.beibei.push.PushUtils;
import com.obvinor.remote.entity.AdminInfo;
import com.obvinor.remote.entity.User;
import com.solralix.tiger.tasks.TaskType;

public class AccountUtils {

	/**
	 * Uid and token are pushed into the app every time, even when uid is 0. The profile fields are
	 * restored only for a nonzero uid, so with no saved account adminInfo keeps whatever it
	 * already held.
	 */
	public static void initAccount(Context context) {
		SharedPreferencesHelper sp = new SharedPreferencesHelper(context);
		long muid = sp.getlong("uid");
		String token = sp.getValue("token");
		SolraLixTigerApp.getInstance().setUserId(muid);
		SolraLixTigerApp.getInstance().setToken(token);
		if (muid != 0) {
			SolraLixTigerApp.getInstance().adminInfo.uid = muid;
			SolraLixTigerApp.getInstance().adminInfo.token = token;
			SolraLixTigerApp.getInstance().adminInfo.qid = sp.getlong("qid");
			SolraLixTigerApp.getInstance().adminInfo.nickname = sp.getValue("nickName");
			SolraLixTigerApp.getInstance().adminInfo.setFace(sp.getValue("headimage"));
			SolraLixTigerApp.getInstance().adminInfo.gender = sp.getInt("gender");
			SolraLixTigerApp.getInstance().adminInfo.setVipType(sp.getInt("vipType"));
			SolraLixTigerApp.getInstance().adminInfo.setHasSina(sp.getInt("hassina"));
			SolraLixTigerApp.getInstance().adminInfo.setHasQQ(sp.getInt("hasqq"));
			// hasregist falls back to 0 when absent, which LoginHelper treats as unregistered and
			// answers by opening the login screen.
			SolraLixTigerApp.getInstance().adminInfo.setHasRegist(sp.getInt("hasregist",0));
			SolraLixTigerApp.getInstance().adminInfo.isGod=sp.getBoolean("isgod", false);
			SolraLixTigerApp.getInstance().adminInfo.vcoinnow = sp.getInt("vcoin");
			SolraLixTigerApp.getInstance().adminInfo.glamour=sp.getInt("glamour");
			
		}
		
		if (Logger.enabled) {

		}
	}

	/**
	 * 检验账号的有效性
	 * 
	 */

	public static boolean checkAccountValidity() {

		// Both checks must pass: a positive uid with a null or empty token returns false, and so
		// does a uid of 0 with any token.
		long muid = SolraLixTigerApp.getInstance().getMuid();
		String token = SolraLixTigerApp.getInstance().getToken();

		if (muid > 0 && !TextUtils.isEmpty(token)) {
			return true;
		}
		return false;
	}

	public static void setAdminInfo(AdminInfo admin) {
		// Stores the account's uid, nickname, face and gender as a friend entry in the message
		// database before the in-memory account is replaced.
		if(admin!=null){
			User user = new User();
			user.uid = admin.uid;
			user.nickname=admin.nickname;
			user.setFace(admin.getFace());
			user.gender = admin.gender;
			MsgDBOperrator.getDBOInstance().addFriend(user);
		}
		// A null admin leaves the current account as it is.
		if (admin == null) {
			return;
		}
		// initAPP must run first because updateAccoutInfo reads the singleton; in the other order
		// the previous account would be saved. Passing true also sets the push alias again.
		initAPP(admin);
		updateAccoutInfo(SolraLixTigerApp.getInstance(), true);
	}

	public static void updateAccoutInfo(Context context) {
		updateAccoutInfo(context, false);

	}
	
	/**
	 * Writes under the same keys that initAccount reads and commits once. Uid and token come from
	 * the app's getters rather than adminInfo, so they reflect the last setUserId and setToken
	 * calls.
	 */
	public static void updateAccoutInfo(Context context ,boolean needRebind) {

		SharedPreferencesHelper sp = new SharedPreferencesHelper(context);

		sp.putValue("headimage", SolraLixTigerApp.getInstance().adminInfo.getFace());
		sp.putValue("token", SolraLixTigerApp.getInstance().getToken());
		sp.putValue("nickName", SolraLixTigerApp.getInstance().adminInfo.nickname);
		sp.putLong("uid", SolraLixTigerApp.getInstance().getMuid());
		sp.putLong("qid", SolraLixTigerApp.getInstance().adminInfo.qid);
		sp.putInt("hasregist", SolraLixTigerApp.getInstance().adminInfo.getHasRegist());
		sp.putInt("gender", SolraLixTigerApp.getInstance().adminInfo.gender);
		
		sp.putInt("vipType", SolraLixTigerApp.getInstance().adminInfo.getVipType());
		sp.putBoolean("isgod", SolraLixTigerApp.getInstance().adminInfo.isGod);
		sp.putInt("hassina", SolraLixTigerApp.getInstance().adminInfo.isHasSina());
		sp.putInt("hasqq", SolraLixTigerApp.getInstance().adminInfo.isHasQQ());
		sp.putInt("vcoin", SolraLixTigerApp.getInstance().adminInfo.vcoinnow);
		sp.putInt("glamour", SolraLixTigerApp.getInstance().adminInfo.glamour);
		sp.commit();
		// PushUtils gets the uid on every call, but the alias is set only when needRebind is true.
		PushUtils.updateUID(context, SolraLixTigerApp.getInstance().getMuid());
		if (needRebind) {
			PushUtils.setAlias(context);
		}
	}
	
	/**
	 * Makes the same preference writes as updateAccoutInfo but calls no PushUtils method, so push
	 * registration is left untouched.
	 */
	public static void updateRuleInfo(Context context) {
		SharedPreferencesHelper sp = new SharedPreferencesHelper(context);

		sp.putValue("headimage", SolraLixTigerApp.getInstance().adminInfo.getFace());
		sp.putValue("token", SolraLixTigerApp.getInstance().getToken());
		sp.putValue("nickName", SolraLixTigerApp.getInstance().adminInfo.nickname);
		sp.putLong("uid", SolraLixTigerApp.getInstance().getMuid());
		sp.putLong("qid", SolraLixTigerApp.getInstance().adminInfo.qid);
		sp.putInt("hasregist", SolraLixTigerApp.getInstance().adminInfo.getHasRegist());
		sp.putInt("gender", SolraLixTigerApp.getInstance().adminInfo.gender);
		
		sp.putInt("vipType", SolraLixTigerApp.getInstance().adminInfo.getVipType());
		sp.putBoolean("isgod", SolraLixTigerApp.getInstance().adminInfo.isGod);
		sp.putInt("hassina", SolraLixTigerApp.getInstance().adminInfo.isHasSina());
		sp.putInt("hasqq", SolraLixTigerApp.getInstance().adminInfo.isHasQQ());
		sp.putInt("vcoin", SolraLixTigerApp.getInstance().adminInfo.vcoinnow);
		sp.putInt("glamour", SolraLixTigerApp.getInstance().adminInfo.glamour);
		sp.commit();
	}

	/**
	 * Replaces the adminInfo reference itself, so later changes the caller makes to that object
	 * show up in app state. The separate uid and token fields are kept equal to it.
	 */
	private static void initAPP(AdminInfo user) {

		SolraLixTigerApp.getInstance().adminInfo = user;
		SolraLixTigerApp.getInstance().setUserId(user.uid);
		SolraLixTigerApp.getInstance().setToken(user.token);
	}
	
	/**
	 * Copies only profile fields onto the current adminInfo; uid, token, VIP and registration
	 * flags stay as they are. Nothing is saved until updateAccoutInfo or updateRuleInfo runs, and
	 * result must be non-null.
	 */
	public static void setUser(AdminInfo result) {
		SolraLixTigerApp.getInstance().adminInfo.level=result.level;
		SolraLixTigerApp.getInstance().adminInfo.glamour=result.glamour;

		SolraLixTigerApp.getInstance().adminInfo.nickname = result.nickname;
		SolraLixTigerApp.getInstance().adminInfo.height = result.height;

		SolraLixTigerApp.getInstance().adminInfo.intro = result.intro;
		SolraLixTigerApp.getInstance().adminInfo.setSchedule(result.getSchedule());

		SolraLixTigerApp.getInstance().adminInfo.age = result.age;
		// 设置星座
		SolraLixTigerApp.getInstance().adminInfo.setXz(result.getXZ());

		SolraLixTigerApp.getInstance().adminInfo.adress = result.adress;
		SolraLixTigerApp.getInstance().adminInfo.profession = result.profession;

		SolraLixTigerApp.getInstance().adminInfo.hobby = result.hobby;
		SolraLixTigerApp.getInstance().adminInfo.likestyle = result.likestyle;

		SolraLixTigerApp.getInstance().adminInfo.hweight = result.hweight;

		SolraLixTigerApp.getInstance().adminInfo.lovelife = result.lovelife;

		SolraLixTigerApp.getInstance().adminInfo.qq = result.qq;

	}
	
	// 闪屏图片未下载完成时启动下载服务
	@SuppressWarnings("unused")
	public static void downloadSplashPic(final Context context){
		// Reads the splash status and URL from the separate launcher-splash preferences file, not
		// the account file.
		SharedPreferencesHelper spHelper = new SharedPreferencesHelper(context, SharedPreferencesHelper.LAUNCHER_SPLASH);
		int status = spHelper.getInt(SharedPreferencesHelper.LP_NEW_STATUS);
		String picPath = spHelper.getValue(SharedPreferencesHelper.LP_NEW_URL);
		// Any status other than 2 sends a TS_DOWNLOAD_LAUNCHER_IMAGE task, carrying the saved URL
		// as its name, to DownLoadAudioService through startService.
		if(status !=2 ){
			Intent intent = new Intent(context, DownLoadAudioService.class);
			TypeNamePair task = new TypeNamePair();
			task.type = TaskType.TS_DOWNLOAD_LAUNCHER_IMAGE;
			task.name = picPath;
			intent.putExtra("task", task);
			context.startService(intent);
		}
	}

}
