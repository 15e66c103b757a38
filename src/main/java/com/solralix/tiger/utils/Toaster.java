/*
 * Keeps one lazily created, synchronized instance holding the first caller's application context,
 * and shows a network toast only when NetworkHelper reports no connection, returning true then.
 */
package com.solralix.tiger.utils;

import android.content.Context;

public class Toaster {
	private static Toaster toaster;
	private Context context;
	
	private Toaster(Context context){
		this.context = context;
	}
	
	public synchronized static Toaster getInstance(Context context){
		if(toaster == null){
			toaster = new Toaster(context.getApplicationContext());
		}
		return toaster;
	}
	
	public boolean showNetWorkIsDisconnectToast(){
		boolean isDisConnect = false;
		if(!NetworkHelper.isNetworkConnected(context)){
			AppUtils.showToast(context, "网络不给力");
			isDisConnect = true;
		}
		return isDisConnect;
	}
}
