/*
 * Status-bar notification for uploads, drawn from a custom RemoteViews layout and always posted
 * under the app_name id, so each post replaces the last one. Progress updates go through
 * NotificationHandler, which changes the views and reposts on its own thread. showResult turns the
 * notification into a dismissable final message, or cancels it when no progress maximum was ever
 * set.
 */
package com.solralix.tiger.upload;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;

import com.solralix.tiger.R;

public class UploadNotification extends Notification {

	Context context;
	NotificationManager notificationManager = null;
	PendingIntent pendingIntent = null;
	/**
	 * Created during construction with the constructing thread's Looper, so the object must be
	 * built on a thread that has one.
	 */
	private Handler handler = new NotificationHandler(this);
	private Intent intent = null;
	private int maxProgress;
	/**
	 * Static, so after markSpaceFull every later showResult in the process shows the space-full
	 * text; nothing in this class resets it.
	 */
	private static boolean isSpaceFull = false;
	
	public UploadNotification(Context context){
		super(R.drawable.icon, context.getString(R.string.upload_notify),
				System.currentTimeMillis());
		this.context=context;
		// The notification is ongoing and can't be cleared while uploading; showResult lifts both
		// flags.
		flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
		notificationManager = (NotificationManager)this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		contentView = new RemoteViews(context.getPackageName(), R.layout.upload_notify);
		contentView.setImageViewResource(R.id.image, R.drawable.icon);
		intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		pendingIntent = PendingIntent.getActivity(context, 0,
				intent, 0);
		contentIntent = pendingIntent;
	}
	
	public static void markSpaceFull(){
		isSpaceFull = true;
	}
	
	public void show(){
		notificationManager.notify(R.string.app_name, this);
	}

	public void updateProgress(int now, int max) {
		Message msg = new Message();
		msg.what = 0;
		msg.arg1 = now;
		msg.arg2 = max;
		
		// Recorded directly rather than through the handler, so showResult sees the latest maximum
		// at once.
		maxProgress = max;
		handler.sendMessage(msg);
		
	}
	
	public void showResult(boolean success){
		// maxProgress stays 0 until updateProgress gets a positive max; in that case the
		// notification is simply cancelled.
		if(maxProgress>0){
			// A full space takes priority over the success flag.
			if (isSpaceFull) {
				contentView.setTextViewText(R.id.tv, context.getString(R.string.upload_spacefull_notify));
			}else if(success){
				contentView.setTextViewText(R.id.tv, context.getString(R.string.uploaded));
			}else{
				contentView.setTextViewText(R.id.tv, context.getString(R.string.uploadfail));
			}
			contentView.setTextViewText(R.id.intro,"");
			contentView.setTextViewText(R.id.size, "");
			contentView.setViewVisibility(R.id.progressblock, View.GONE);
			number=0;
			// Dropping the ongoing and no-clear flags and adding auto-cancel lets the final
			// message be swiped away or removed on tap.
			flags &= ~Notification.FLAG_ONGOING_EVENT;
			flags &= ~Notification.FLAG_NO_CLEAR;
			flags |= Notification.FLAG_AUTO_CANCEL;
			notificationManager.notify(R.string.app_name, this);
		}else{
			notificationManager.cancel(R.string.app_name);
		}
	}

	public void cancel(){
		notificationManager.cancel(R.string.app_name);
    }

	
}
