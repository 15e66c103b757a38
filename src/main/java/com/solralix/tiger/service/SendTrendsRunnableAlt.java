package com.solralix.tiger.service;

import com.solralix.tiger.utils.NotificationUtils;

final class SendTrendsRunnableAlt implements Runnable{

	final SendTrendsService service;
	final int index;
	final SendTrendsService.SendTrendTask task;
	
	SendTrendsRunnableAlt(SendTrendsService service, int index, SendTrendsService.SendTrendTask task){
		this.service=service;
		this.index=index;
		this.task=task;
	}
	
	@Override
	public final void run() {
		// Same as SendTrendsRunnable: clears the notification at index, then runs the task again.
		NotificationUtils.cancelNotification(index);
		SendTrendsService.runSendTrend(service, task);
	}
	
}
