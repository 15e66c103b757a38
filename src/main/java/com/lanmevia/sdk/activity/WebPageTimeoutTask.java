/*
 * Timeout task scheduled by WebPageClient. On the Timer's own thread it sends a message with what
 * 2 to the page's handler, which hands the work to that handler's thread, then cancels and purges
 * the page's timer.
 */
package com.lanmevia.sdk.activity;

import android.os.Message;

import java.util.TimerTask;

final class WebPageTimeoutTask extends TimerTask {

	final WebPageClient pageClient;

	WebPageTimeoutTask(final WebPageClient client) {
		pageClient = client;
	}

	@Override
	public final void run() {
		final Message msg = new Message();
		msg.what = 2;
		pageClient.webOpener.payActivity.handler.sendMessage(msg);
		pageClient.webOpener.payActivity.timer.cancel();
		pageClient.webOpener.payActivity.timer.purge();
	}
}
