/*
 * Opens a game's screen as soon as it is constructed, based on the game id. Some ids open a fixed
 * activity, id 4 does nothing, and any other id goes to a StartPluginTask together with the page
 * and user. For id 17, a stored first-time flag chooses between a guide screen and the main
 * screen.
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

public class GetProfileDataTask {
	
	private Activity activity;
	private GodUser user;
	private int gameId;
	private int page;
	
	/**
	 * Construction alone launches the screen; there is no separate start call.
	 */
	public GetProfileDataTask(Activity activity,GodUser user,int gameId,int page) {
		this.activity = activity;
		this.user = user;
		this.gameId = gameId;
		this.page = page;
		
		startGame();
	}

	private void startGame(){

		if (gameId==4) {
			return;
		}
		
		if(gameId==12){
			// Reads user.uid, so user must be non-null for id 12.
			TinderFlopActivity.start(activity,user.uid);
			return;
		}
		if (gameId==16) {
			activity.startActivity(new Intent(activity,SecretActivity.class));
			return;
		}
		if(gameId == 17){
			Intent intentQiangQin=new Intent();
			SharedPreferencesHelper sp= new SharedPreferencesHelper(activity);
			// The flag defaults to true, so the first launch shows the guide. The flag is cleared
			// before starting, so every later launch opens the main screen.
			boolean isFirst=sp.getBoolean("isFirstQiangQin", true);
			if (isFirst) {
				intentQiangQin.setClass(activity, QiangQinGuideActivity.class);
			}else {
				intentQiangQin.setClass(activity, QiangQinMainActivity.class);
			}
			sp.putBoolean("isFirstQiangQin", false);
			sp.commit();
			activity.startActivity(intentQiangQin);
			return;
		}
		if (gameId==11) {
			activity.startActivity(new Intent(activity,ConchActivity.class));
			return;
		}
		// Fallback for every id not handled above.
		StartPluginTask pluginTask = new StartPluginTask(activity,gameId,page);
		pluginTask.setGodUser(user);		
		pluginTask.start();
	}
}
