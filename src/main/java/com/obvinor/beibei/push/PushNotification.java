/*
 * Builds and posts system notifications from a PushParams. createNotification first records the
 * qid in PushScheme. It then drops the notification when user settings or a stored group setting
 * silence it, or when the page scheme stored for the current user matches the message, except for
 * from 1000. Otherwise it fills in icon, title and text, and toActivity attaches the launch
 * intent, sound and vibration before posting. The from value is also the notification id, so each
 * from value shows at most one notification from this code at a time.
 */
package com.obvinor.beibei.push;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.MainFragmentActivity;
import com.solralix.tiger.R;
import com.solralix.tiger.db.MsgDBOperrator;
import com.solralix.tiger.unknown.PushScheme;
import com.solralix.tiger.utils.SharedPreferencesHelper;
import com.solralix.tiger.utils.TimeUtil;

import java.util.List;

public class PushNotification {

	private Context context;

	/**
	 * One instance per process. The Context given on the first getInstance call is kept for every
	 * later call.
	 */
	private static PushNotification notification;

	private PushNotification(Context context) {
		this.context = context;
	}

	/**
	 * Creation is checked twice, outside and inside the lock, so only one instance is built; later
	 * context arguments are ignored.
	 */
	public static PushNotification getInstance(Context context) {
		if (notification == null) {
			synchronized (PushBindTask.class) {
				if (notification == null) {
					notification = new PushNotification(context);
				}
			}
		}
		return notification;
	}

	public void createNotification(PushParams pushParams) {

		// Runs before the silence checks, so the qid is recorded even when nothing is shown.
		PushScheme.updateOid(pushParams.getQid());

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		if (isNo_Notification(pushParams.getFrom(), pushParams.getQid()))
			return;
		// True means the stored page scheme matches this message; from 1000 is still shown in that
		// case.
		if (pushScheme(pushParams) && pushParams.getFrom() != 1000)
			return;
		// Removes the earlier notification with this id before a new one is built for it.
		notificationManager.cancel(pushParams.getFrom());
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context);
		builder.setSmallIcon(R.drawable.icon);
		builder.setContentTitle(pushParams.getNoticeTitle());
		builder.setContentText(pushParams.getContent());
		builder.setAutoCancel(true);
		toActivity(pushParams, notificationManager, builder);
	}
	
	/**
	 * The message-group scheme matches every message, and the group scheme matches on qid. The
	 * private and secret schemes match when the stored fid equals the message's qid. Any other
	 * scheme never matches.
	 */
	private boolean pushScheme(PushParams pushParams){
		long muid = SolraLixTigerApp.getInstance().getMuid();
		PushScheme scheme = PushScheme.getMet(muid);
		boolean pushFlag;
		switch (scheme.getPageScheme()) {
		case PushScheme.PAGE_SCHEME_MSGGROUP:
			pushFlag = true;
			break;
		case PushScheme.PAGE_SCHEME_QUN:
			pushFlag = (scheme.getQid() == pushParams.getQid()) ? true : false;
			break;
		case PushScheme.PAGE_SCHEME_PRI:
			pushFlag = (scheme.getFid() == pushParams.getQid()) ? true : false;
			break;
		case PushScheme.PAGE_SCHEME_SECRET:
			pushFlag = (scheme.getFid() == pushParams.getQid()) ? true : false;
			break;
		default:
			pushFlag = false;
			break;
		}
		return pushFlag;
	}

	/**
	 * Each setting reads as true when absent. Evaluates as (night and night setting off) or
	 * private setting off or (qid nonzero and the stored group setting for this user and qid
	 * equals 1). For example, a private setting of false silences every notification whatever the
	 * qid.
	 */
	private boolean isNo_Notification(int f, long qid) {
		SharedPreferencesHelper sp = new SharedPreferencesHelper(SolraLixTigerApp.getInstance());
			boolean isnightCheck = sp.getBoolean("nightCheckbox", true);
			boolean ispriCheck = sp.getBoolean("priCheckbox", true);
		return TimeUtil.isNight() && !isnightCheck || !ispriCheck
				|| qid != 0L
				&& MsgDBOperrator.getDBOInstance().getQunSet(
						SolraLixTigerApp.getInstance().getMuid(), qid) == 1;
	}

	/**
	 * getRunningTasks(1) asks only for the most recent task, whose top activity's package is
	 * compared with the fixed name.
	 */
	private boolean isTopActivity(Context context) {
		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = "com.solralix.tiger";
		final List<ActivityManager.RunningTaskInfo> tasksInfo = mActivityManager
				.getRunningTasks(1);
		if (tasksInfo.size() > 0) {
			if (packageName.equals(tasksInfo.get(0).topActivity
					.getPackageName()))
				return true;
		}
		return false;
	}

	/**
	 * True only when input is restricted by the lock screen and the app's activity is on top.
	 */
	private boolean isKeyguard() {
		KeyguardManager mKeyguardManager = (KeyguardManager) context
				.getSystemService(Context.KEYGUARD_SERVICE);
		if (mKeyguardManager.inKeyguardRestrictedInputMode()
				&& isTopActivity(context))
			return true;
		return false;
	}

	private void toActivity(PushParams pushParams,
			NotificationManager notificationManager,
			NotificationCompat.Builder builder) {
		Intent resultIntent = new Intent(context,
				MainFragmentActivity.class);
		resultIntent.putExtra("fromnotify",  true);
		// from 600 or 900 opens tab 2, and every other value opens tab 1.
		if(pushParams.getFrom() == 600||pushParams.getFrom() == 900)
			resultIntent.putExtra("desktop_tab", 2);
		else
			resultIntent.putExtra("desktop_tab", 1);
		
	    ComponentName component = new ComponentName(context, MainFragmentActivity.class); 
	    resultIntent.setComponent(component);
	    
	    resultIntent.addCategory(Intent.CATEGORY_HOME);
	    resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	    
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		stackBuilder.addParentStack(MainFragmentActivity.class);
		stackBuilder.addNextIntent(resultIntent);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one PendingIntent
		// whose extras are replaced by the latest call. Tapping an older notification therefore
		// opens the tab chosen for the newest one.
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
				PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(resultPendingIntent);
		builder.setTicker(pushParams.getContent());
		
		SharedPreferencesHelper sp = new SharedPreferencesHelper(SolraLixTigerApp.getInstance());
		boolean iscommCheck = sp.getBoolean("soundCheckbox", true);
		// When sound is enabled, the tone plays immediately and is also set on the notification.
		if (iscommCheck) {
			Uri notification = Uri.parse("android.resource://"+context.getPackageName()+"/"+R.raw.notify);
			Ringtone r = RingtoneManager.getRingtone(context,notification);
			r.play();
			builder.setSound(notification);
		}
		boolean isvibrateCheck = sp.getBoolean("vibrateCheckbox", true);
		if(isvibrateCheck){
			// In milliseconds: wait 100, vibrate 10, wait 100, vibrate 1000.
			long [] vibrator = new long[]{100,10,100,1000};
			builder.setVibrate(vibrator);
		}
		notificationManager.notify(pushParams.getFrom(), builder.build());
	}

	/**
	 * Clears every notification the app has posted, whatever its id.
	 */
	public void cancelAll() {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
	}
}
