/*
 * Wraps the activity's countdown update in a Runnable so a handler or view can run it later.
 */
package com.solralix.tiger.wodi;

/**
 * Runnable that updates the activity's countdown.
 */
final class DelayedRefreshRunnable implements Runnable {

	private final WodiChattingActivity activity;

	DelayedRefreshRunnable(WodiChattingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.updateCountdown();
	}
}
