/*
 * Posts and cancels notifications by id through the system NotificationManager taken from the
 * application instance; show swallows any exception from notify, while cancel lets exceptions
 * propagate.
 */
package com.solralix.tiger.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.solralix.tiger.SolraLixTigerApp;

public class NotificationUtility {

	private NotificationUtility() {
	}

	
	public static void show(Notification notification, int id) {

		NotificationManager notificationManager = (NotificationManager) SolraLixTigerApp.getInstance()
				.getSystemService(Context.NOTIFICATION_SERVICE);

		try {
			notificationManager.notify(id, notification);
		} catch (Exception e) {
			// 通知发送失败时忽略
		}

	}

	public static void cancel(int id) {

		NotificationManager notificationManager = (NotificationManager) SolraLixTigerApp.getInstance()
				.getSystemService(Context.NOTIFICATION_SERVICE);

		notificationManager.cancel(id);
	}

}
