/*
 * Watches connectivity broadcasts for InitAccountService. On each connectivity change it stores a
 * fresh ConnectivityManager and active NetworkInfo on the service. When a network is available it
 * sends message 3, so the handler re-checks the account and logs in if needed. Broadcasts with
 * other actions are ignored.
 */
package com.solralix.tiger.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.solralix.tiger.utils.Logger;

final class NetworkChangeReceiver extends BroadcastReceiver {
	
	final InitAccountService service;

	NetworkChangeReceiver(InitAccountService service){
		this.service=service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){
			Logger.debug("mark", "网络状态已经改变");
			service.connectivityManager = (ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE);
			service.networkInfo = service.connectivityManager.getActiveNetworkInfo();
			if(service.networkInfo != null && service.networkInfo.isAvailable()){
				Logger.debug("mark", "当前网络名称："+service.networkInfo.getTypeName());
				service.handler.sendEmptyMessage(3);
			}else{
				Logger.debug("mark", "没有可用网络");
			}
		}
	}

}
