/*
 * Posts a system notification for an incoming push after several filters: the global alert switch,
 * the night-time switch, per-group muting, and whether the user is already on the matching page.
 * The notification opens MainFragmentActivity on tab 1 or 2 and may play a sound and vibrate,
 * depending on stored preferences. One shared instance keeps the context passed to the first
 * getInstance call.
 */
package com.obvinor.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.obvinor.beibei.push.PushBindTask;
import com.obvinor.beibei.push.PushParams;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.MainFragmentActivity;
import com.solralix.tiger.R;
import com.solralix.tiger.database.MessageStore;
import com.solralix.tiger.unknown.PushScheme;
import com.solralix.tiger.utils.SharedPreferencesHelper;
import com.solralix.tiger.utils.TimeUtil;

/**
 * 统一处理信息提醒，对整个应用的通知进行统一管理
 */
public final class NotificationHelper {
	
	private Context context;
	
	private static NotificationHelper instance;
	
	private NotificationHelper(Context context) {
		this.context = context;
	}
	
	/**
	 * Double-checked creation, locked on PushBindTask.class; contexts passed after the first call
	 * are ignored.
	 */
	public static NotificationHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (PushBindTask.class) {
				if (instance == null) {
					instance = new NotificationHelper(context);
				}
			}
		}
		return instance;
	}
	
	/**
	 * 取消所有Notification
	 */
	public final void cancelAll2() {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);    
        notificationManager.cancelAll();
	}
	
	/**
	 * 显示消息通知
	 */
	public final void showNotification(PushParams params) {
		// This runs before any filter, so it happens even when no notification is shown.
		PushScheme.updateOid(params.getQid());
		boolean canNotify = false;
		
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);    
		int code = params.getFrom();
		long qid = params.getQid();
		
		SharedPreferencesHelper prefStore = new SharedPreferencesHelper(SolraLixTigerApp.getInstance());
		boolean messageNightAlert = prefStore.getBoolean("nightCheckbox", true);
		boolean messageAlert = prefStore.getBoolean("priCheckbox", true);
		
		// The night check comes first. If isNight is true and nightCheckbox is false, nothing is
		// posted even when priCheckbox is true.
		if (TimeUtil.isNight() && !messageNightAlert) {
			// 免打扰时段且未开启夜间提醒
		} else if (!messageAlert) {
			// 消息提醒已关闭
		} else if (qid != 0) {
			// A non-zero qid is looked up per user; pset 1 mutes that group, and any other value
			// allows the notification.
			int pset = MessageStore.getInstance().getQunPset(SolraLixTigerApp.getInstance().getMuid(), qid);
			if (pset == 1) {
				// 该群已屏蔽提醒
			} else{
				canNotify = true;
			}
		}else {
			canNotify = true;
		}

		if (canNotify) {
			PushScheme metric = PushScheme.getMet(SolraLixTigerApp.getInstance().getMuid());

			// 用户正停留在对应页面时不再弹出通知
			boolean shouldNotify = true;

			// While a message-group page is shown, notifications are suppressed. On the QUN page
			// the current qid is compared with the push's qid, and on the PRI and SECRET pages the
			// current fid is compared with the push's qid.
			switch (metric.getPageScheme()) {
			case PushScheme.PAGE_SCHEME_MSGGROUP:
				shouldNotify = false;
				break;
			case PushScheme.PAGE_SCHEME_QUN:
				shouldNotify = metric.getQid()!=params.getQid();
				break;
			case PushScheme.PAGE_SCHEME_PRI:
				shouldNotify = metric.getFid()!=params.getQid();
				break;
			case PushScheme.PAGE_SCHEME_SECRET:
				shouldNotify = metric.getFid()!=params.getQid();
				break;
			default:
				break;
			}

			if (!shouldNotify) {
				// A push from 1000 overrides page-based suppression.
				if (params.getFrom()==1000) {
					shouldNotify = true;
				}
			}

			if (shouldNotify) {
				// Cancelling and then notifying with the same getFrom id keeps one notification
				// per source code, and the newer one replaces the older.
				notificationManager.cancel(params.getFrom());
				NotificationCompat.Builder mBuilder =
						new NotificationCompat.Builder(context);
				mBuilder.setSmallIcon(R.drawable.icon);
				mBuilder.setContentTitle(params.getNoticeTitle());
				mBuilder.setContentText(params.getContent());
				mBuilder.setAutoCancel(true);

				Intent resultIntent = new Intent(context, MainFragmentActivity.class);

				resultIntent.putExtra("fromnotify", true);
				// Codes 600 and 900 open tab 2; all other codes open tab 1.
				if (code==600||code==900) {
					resultIntent.putExtra("desktop_tab", 2);
				}else {
					resultIntent.putExtra("desktop_tab", 1);
				}
				resultIntent.setComponent(new ComponentName(context,
						MainFragmentActivity.class));
				resultIntent.addCategory(Intent.CATEGORY_HOME);
				resultIntent
						.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
				stackBuilder.addParentStack(MainFragmentActivity.class);  
				stackBuilder.addNextIntent(resultIntent);
				// Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
				// PendingIntent, and the latest extras overwrite the earlier ones.
				PendingIntent resultPendingIntent =
						stackBuilder.getPendingIntent(
								0,
								PendingIntent.FLAG_UPDATE_CURRENT
								);
				mBuilder.setContentIntent(resultPendingIntent);
				mBuilder.setTicker(params.getContent());
				SharedPreferencesHelper preferenceStore  = new SharedPreferencesHelper(SolraLixTigerApp.getInstance());
				boolean soundOpen = preferenceStore.getBoolean("soundCheckbox", true);
				if (soundOpen) {				
					// The ringtone plays right away and is also attached to the notification.
					Uri mMessageSound =  Uri.parse( ContentResolver.SCHEME_ANDROID_RESOURCE
							+ "://" + context.getPackageName() + "/"+ R.raw.xiaolong);
					Ringtone rt= RingtoneManager.getRingtone(context, mMessageSound);
					rt.play();
					mBuilder.setSound(mMessageSound);
				}
				boolean vibrateOpen = preferenceStore.getBoolean("vibrateCheckbox", true);
				if (vibrateOpen) {
					// The pattern alternates off and on starting with off: wait 100 ms, vibrate 10
					// ms, pause 100 ms, then vibrate 1000 ms.
					long[] vibrate = {100, 10, 100, 1000};
					mBuilder.setVibrate(vibrate);
				}
				notificationManager.notify(params.getFrom(), mBuilder.build());
			}
		}
	}
}
