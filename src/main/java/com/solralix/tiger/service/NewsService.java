/*
 * Started, unbound service; onCreate also starts HandlePushService. refresh runs PollMessageTask
 * on the pool and posts message 1 again two minutes later. onDestroy removes any pending message
 * 1.
 */
package com.solralix.tiger.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.solralix.tiger.chatroom.request.PollMessageTask;
import com.solralix.tiger.task.AsyncTaskExecutor;

/**
 * Keeps the signed-in account's news current: checks the push binding once, then polls for new
 * messages and notices every two minutes while it runs.
 */
public class NewsService extends Service {

	/**
	 * Two minutes in milliseconds: 120000.
	 */
	private static final long REFRESH_INTERVAL = 2 * 60 * 1000;

	private final Handler handler = new NewsHandler(this);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		startService(new Intent(this, HandlePushService.class));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Clearing first keeps repeated startService calls from stacking several pending refresh
		// messages.
		handler.removeMessages(1);
		handler.sendEmptyMessage(1);
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeMessages(1);
		super.onDestroy();
	}

	final void refresh() {
		AsyncTaskExecutor.executeOnPool(new PollMessageTask(), new Object[0]);
		handler.sendEmptyMessageDelayed(1, REFRESH_INTERVAL);
	}
}
