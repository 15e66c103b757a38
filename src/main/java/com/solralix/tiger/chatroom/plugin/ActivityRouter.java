/*
 * Sends a plugin tap to a screen as soon as the router is constructed. The constructor branches on
 * type: type 4 does nothing, types 12, 16, 17 and 11 start fixed Activities, and every other type
 * goes to PluginLauncher with its subtype and user. The fields only keep the arguments.
 */
package com.solralix.tiger.chatroom.plugin;

import android.app.Activity;
import android.content.Intent;

import com.solralix.tiger.conch.ConchActivity;
import com.solralix.tiger.qiangqin.QiangQinGuideActivity;
import com.solralix.tiger.qiangqin.QiangQinMainActivity;
import com.solralix.tiger.tinder.TinderFlopActivity;
import com.solralix.tiger.unknown.SecretActivity;
import com.solralix.tiger.utils.SharedPreferencesHelper;
import com.obvinor.remote.entity.GodUser;

/**
 * 插件Activity跳转路由器，负责处理插件点击跳转事件。
 *
 */
public final class ActivityRouter {
	
	private Activity activity;
	private GodUser user;
	private int type;
	private int subtype;
	
	public ActivityRouter(Activity activity, GodUser user, int type, int subtype) {
		this.activity = activity;
		this.user = user;
		this.type = type;
		this.subtype = subtype;
		
		if (this.type == 4) {
			//类型4不做跳转
		} else if (this.type == 12) {
			// user must be non-null here because its uid is read directly.
			TinderFlopActivity.start(this.activity, this.user.uid);
		} else if (this.type == 16) {
			this.activity.startActivity(new Intent(this.activity, SecretActivity.class));
		}else if (this.type==17) {
			//抢亲
			Intent intent = new Intent();
			SharedPreferencesHelper preferenceStore = new SharedPreferencesHelper(activity);
			 // The flag defaults to true, so the first tap opens the guide. The flag is then
			 // cleared and committed before the start, so every later tap opens the main screen.
			 if(preferenceStore.getBoolean("isFirstQiangQin", true)){
				 intent.setClass(activity, QiangQinGuideActivity.class);
			 }else {
				 intent.setClass(activity, QiangQinMainActivity.class);
			}
			 preferenceStore.putBoolean("isFirstQiangQin",false);
			 preferenceStore.commit();
			this.activity.startActivity(intent);
		} else if (this.type == 11){
			this.activity.startActivity(new Intent(this.activity, ConchActivity.class));
		} else {
			PluginLauncher pluginLauncher  = new PluginLauncher(this.activity, this.type, this.subtype);
			pluginLauncher.setUser(this.user);
			pluginLauncher.launchPlugin();
		}
	}
}
