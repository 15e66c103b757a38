/*
 * Starts NewsService and then the service named by ServiceComponents.REMOTE_SERVICE, addressed by
 * component with autologin set to true, on each broadcast it receives, logging before and after
 * the second start.
 */
package com.solralix.tiger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.solralix.tiger.service.NewsService;
import com.solralix.xmpp.service.ServiceComponents;

public class BootReceiver extends BroadcastReceiver{
	public void onReceive(Context context, Intent intent){
		  Intent newsIntent = new Intent(context,NewsService.class);
		  newsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		  context.startService(newsIntent);
		  Log.d("BootCompletedListener","autostart");
		  
		  Intent xmppServiceIntent = new Intent();
		  xmppServiceIntent.setComponent(ServiceComponents.REMOTE_SERVICE);
		  xmppServiceIntent.putExtra("autologin", true);
		  context.startService(xmppServiceIntent);
		  Log.d("BootCompletedListener", "autostart done");
	}
}
