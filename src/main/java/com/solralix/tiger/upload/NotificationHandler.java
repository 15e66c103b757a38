/*
 * Applies upload progress messages to the shared UploadNotification on this Handler's thread, then
 * reposts it under the app_name id. Message what 0 rewrites the headline and resets the speed
 * text; what 1 moves the progress bar from a Bundle.
 */
package com.solralix.tiger.upload;

import android.os.Handler;
import android.os.Message;

import com.solralix.tiger.R;

final class NotificationHandler extends Handler {
	
	final UploadNotification notification;

	NotificationHandler(UploadNotification notification) {
		this.notification = notification;
	}
	@Override
    public final void handleMessage(Message msg) {
    	if (msg.what==0) {
    		// The resource text is a template in which the literal tokens "now" and "max" are
    		// replaced, so arg1 3 and arg2 8 put 3 and 8 into the headline.
    		String notify = notification.context.getString(R.string.upload_notify1).replace("now",String.valueOf(msg.arg1));
    		String max = notify.replace("max", String.valueOf(msg.arg2));
    		notification.contentView.setTextViewText(R.id.intro,"");
    		notification.contentView.setTextViewText(R.id.tv,max);
    		notification.contentView.setTextViewText(R.id.size, "0K/S");
    		
    		notification.contentIntent = notification.pendingIntent;
    		notification.number=msg.arg1;
		}else if(msg.what==1){
	        // Bundle keys index, progress and size must match what the sender puts in; progress is
	        // drawn out of a fixed maximum of 100.
	        notification.number=msg.getData().getInt("index");
	        notification.contentView.setProgressBar(R.id.progress, 100, msg.getData().getInt("progress"), false);
	        notification.contentView.setTextViewText(R.id.size, msg.getData().getInt("size") + "K/S");
		}
    	notification.notificationManager.notify(R.string.app_name, notification);
        super.handleMessage(msg);
    }
}
