/*
 * Holds the service, the notification index and the SendTrendTask needed to close out one trend
 * send once it is posted to run.
 */
package com.solralix.tiger.service;

import com.solralix.tiger.utils.NotificationUtils;

final class SendTrendsRunnable implements Runnable{

	final SendTrendsService service;
	final int index;
	final SendTrendsService.SendTrendTask task;
	
	SendTrendsRunnable(SendTrendsService service, int index, SendTrendsService.SendTrendTask task){
		this.service=service;
		this.index=index;
		this.task=task;
	}
	
	@Override
	public final void run() {
		// Clears the notification at index, then marks the task finished.
		NotificationUtils.cancelNotification(index);
		SendTrendsService.finishTask(service, task);
	}
	
}
