/*
 * Listens for the system broadcast that closes system dialogs and reads its reason extra to tell a
 * home key press from a recent-apps press. A caller constructs it with a context, calls
 * setListener to build the receiver, then calls register. The receiver reads the listener from
 * this object at each broadcast rather than keeping its own copy.
 */
package com.solralix.tiger.homekey;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.util.List;

/**
 * 负责监听系统按键
 */
public final class HomeWatcher {
	private Context context;
	private IntentFilter filter;
	private HomeKeyReceiver receiver;
	private AppListener listener;
	/**
	 * True once register has registered a receiver; setListener uses it to move the registration
	 * to the new receiver.
	 */
	private boolean registered;

	public HomeWatcher(Context mContext) {
		context = mContext;
		filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	}

	/**
	 * The receiver exists only after setListener, so calling this first registers nothing.
	 */
	public final void register() {
		if (receiver != null) {
			context.registerReceiver(receiver, filter);
			registered = true;
		}
	}
	
	/**
	 * Creates a new receiver on each call, so call this before register().
	 */
	public final void setListener(AppListener listener) {
		this.listener = listener;
		HomeKeyReceiver old = this.receiver;
		this.receiver = new HomeKeyReceiver();
		// Swapping while registered unregisters the old receiver first, so this watcher never has
		// two receivers on the same filter.
		if (registered && old != null) {
			context.unregisterReceiver(old);
			context.registerReceiver(receiver, filter);
		}
	}

	final class HomeKeyReceiver extends BroadcastReceiver {
		final String SYSTEM_REASON = "reason";
		final String SYSTEM_HOME_KEY = "homekey";
		final String SYSTEM_RECENT_APPS = "recentapps";
		final String SYSTEM_GLOBAL_ACTIONS = "globalactions";

		@Override
		public final void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Broadcasts that carry no "reason" extra are ignored.
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				if (reason != null) {
					Log.e("hg", "action:" + action + ",reason:" + reason);
					if (listener != null) {
						// The reason is compared with the constants above; any other reason value
						// passes through with no effect.
						if (reason.equals(SYSTEM_HOME_KEY)) { // home key
							ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
							// Only the top task is requested. A home press counts only when that
							// task's top activity is in the package com.solralix.tiger. On newer
							// Android versions this call may report only the caller's own tasks.
							List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
							// Checks for an empty result before reading the first entry.
							if (list.size() > 0) {
								String runActivity = list.get(0).topActivity.getPackageName();
								boolean needRestart = "com.solralix.tiger".equals(runActivity);
								if (needRestart) {
									AppListener current = listener;
								}
							}
						} else if (reason.equals(SYSTEM_RECENT_APPS)) {
							AppListener current = listener;
						}
					}
				}
			}
		}

	}
}
