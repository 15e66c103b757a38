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
		// Same as SendTrendsRunnable: clears the notification at index, then marks the task finished.
		NotificationUtils.cancelNotification(index);
		SendTrendsService.finishTask(service, task);
	}
	
}
