/*
 * Listens for connectivity changes while the service is alive. Each start command posts message 1
 * or 2 to an InitHandler, which, like the callbacks and the network receiver, is given the service
 * itself. saveLauncherStatus shifts the stored launcher status and value into the old slots before
 * writing new ones. onDestroy unregisters the receiver registered in onCreate and cancels both
 * account tasks.
 */
package com.solralix.tiger.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;

import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.tiger.entity.InfoAttachment;
import com.solralix.tiger.task.AdminInfoTask;
import com.solralix.tiger.task.AttachmentLoadTask;
import com.solralix.tiger.utils.AsyncUtils;
import com.solralix.tiger.utils.SharedPreferencesHelper;

public class InitAccountService extends Service {

	/**
	 * Kept across start commands, so a call with a null intent repeats the message for the
	 * previous type.
	 */
	private int serviceType=0;

	int state = 0;

	private BroadcastReceiver networkReceiver = new NetworkChangeReceiver(this);

	ConnectivityManager connectivityManager;
	NetworkInfo networkInfo;

	// 保存新的启动状态，并记录之前的状态和值
	static void saveLauncherStatus(InitAccountService service, String value) {
		// The current new status and value are first copied to the old slots, and then the new
		// status becomes 1. All four writes go out in one commit.
		SharedPreferencesHelper store = new SharedPreferencesHelper(service.getApplicationContext(), SharedPreferencesHelper.LAUNCHER_SPLASH);
		int oldStatus = store.getInt(SharedPreferencesHelper.LP_NEW_STATUS);
		String oldValue = store.getValue(SharedPreferencesHelper.newValueKey);
		store.putValue(SharedPreferencesHelper.oldValueKey, oldValue);
		store.putInt(SharedPreferencesHelper.LP_OLD_STATUS, Integer.valueOf(oldStatus));
		store.putInt(SharedPreferencesHelper.LP_NEW_STATUS, Integer.valueOf(1));
		store.putValue(SharedPreferencesHelper.newValueKey, value);
		store.commit();
	}

	protected final void startNewsService() {
		startService(new Intent(this, NewsService.class));
	}

	AdminInfoTask loginTask = null;
	AttachmentLoadTask loginHelper = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	Handler handler = new InitHandler(this);

	@Override
	public void onCreate() {
		super.onCreate();
		state = 0;
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(networkReceiver);
		AsyncUtils.cancelTasks(loginTask, loginHelper);
		// Only message 1 is removed here; a pending message 2 stays queued.
		handler.removeMessages(1);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent!=null) {
			serviceType=intent.getIntExtra("type", 0);
			intent.getIntExtra("from", 0);
		}
		
		// Any type other than 1 or 2, including the default 0, posts nothing.
		if (serviceType==1) {
			handler.sendEmptyMessage(1);	
		}else if (serviceType==2) {
			handler.sendEmptyMessage(2);
		}

		return super.onStartCommand(intent, flags, startId);
	}

	
	TaskCallback<Object> objectCallback = new InitCallback(this);
	TaskCallback<InfoAttachment> infoCallback = new AccountInfoCallback(this);
}
