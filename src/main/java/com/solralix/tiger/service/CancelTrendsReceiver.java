/*
 * Broadcast receiver bound to one SendTrendTask: any broadcast it receives cancels that task,
 * passing true to cancel.
 */
package com.solralix.tiger.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class CancelTrendsReceiver extends BroadcastReceiver{

	final SendTrendsService.SendTrendTask task;
	
	CancelTrendsReceiver(SendTrendsService.SendTrendTask task){
		this.task = task;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		task.cancel(true);
	}
	
}
