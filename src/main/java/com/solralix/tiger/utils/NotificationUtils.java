/*
 * Posts and removes notifications through the system NotificationManager obtained from the
 * application instance. Both calls are keyed by the caller's id, so a later call with the same id
 * replaces or cancels the same notification.
 */
package com.solralix.tiger.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.solralix.tiger.SolraLixTigerApp;

public final class NotificationUtils {
    public static void showNotification(Notification n, int notificationId) {
        NotificationManager nm = (NotificationManager) SolraLixTigerApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            // Any exception from notify is swallowed, so the caller gets no sign that posting
            // failed.
            nm.notify(notificationId, n);
        } catch (Exception e) {
        }
    }

    public static void cancelNotification(int notificationId) {
        ((NotificationManager) SolraLixTigerApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
    }
}
