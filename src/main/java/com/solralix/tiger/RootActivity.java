/*
 * Base activity that gives subclasses the current user id and token, taken from the saved bundle
 * when recreated and otherwise from the application, with a null token turned into an empty
 * string. Each instance registers a logout handler and a local receiver that finishes the activity
 * on a finish action, and removes both in onDestroy. It also reports resume and pause to page
 * tracking and checks on stop whether the app has left the foreground.
 */
package com.solralix.tiger;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;

import com.analytics.agent.PageTracker;
import com.solralix.tiger.unknown.BeiBeiStatistics;
import com.solralix.xmpp.LogoutHandler;

import java.util.List;

public class RootActivity extends FragmentActivity{

	/**
	 * Used by subclasses for requests; token is never null once onCreate has run.
	 */
	public long muid;
	protected String token;
	private LogoutHandler handler;
	/**
	 * Set in onDestroy so other code can check whether the activity has been destroyed.
	 */
	private boolean isDestory = false;
	
	public boolean isDestory() {
		return isDestory;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before the user fields are read and unregistered in onDestroy.
		handler = new RootKickOffHandler(this, this);
		registerRootReceiver();
		handler.register();
		// Saved values take priority so a recreated activity keeps the same user and token.
		if (savedInstanceState != null) {
			muid = savedInstanceState.getLong("muid");
			token = savedInstanceState.getString("token");
		}else {
			muid = SolraLixTigerApp.getInstance().getMuid();
			token =  SolraLixTigerApp.getInstance().getToken();
		}
		
		if (token == null) {
			token  = "";
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// LocalBroadcastManager is a single instance per application, so this removes the receiver
		// registered through the application context.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastRootReceiver);
		isDestory = true;
		handler.unregister();
	}
	
	@Override
	protected void onResume() {
		PageTracker.onResume(this);
		// Appends one timestamp and a comma and clears the flag, so only the first resume after
		// the flag is set is recorded.
		if (SolraLixTigerApp.debugEnabled) {
			SolraLixTigerApp.logBuffer.append(System.currentTimeMillis());
			SolraLixTigerApp.logBuffer.append(",");
			SolraLixTigerApp.debugEnabled = false;
		}
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		PageTracker.onPause(this);
		super.onPause();
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keys match those read back in onCreate.
		outState.putLong("muid", muid);
		outState.putString("token", token);
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
		// The statistics object is constructed only when no process of this app is in the
		// foreground.
		if (!isAppOnForeground()) {
			BeiBeiStatistics bbStatistics = new BeiBeiStatistics();
		}
	}

	/**
	 * True only when some running process has this package's name and foreground importance; a
	 * null process list gives false.
	 */
	public boolean isAppOnForeground() {
		// Returns a list of application processes that are running on the
		// device
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(this.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();

		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null)
			return false;

		for (RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}
	
	private void registerRootReceiver() {
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("com.solralix.tiger.action.finish.activity");
		LocalBroadcastManager.getInstance(SolraLixTigerApp.getInstance()).registerReceiver(broadcastRootReceiver, iFilter);
	}
	
	private BroadcastReceiver broadcastRootReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the finish action closes the activity; other actions are ignored.
			if (intent.getAction().equals("com.solralix.tiger.action.finish.activity")) {
				finish();
			}
		}
	};
	
}
