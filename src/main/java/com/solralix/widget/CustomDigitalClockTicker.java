/*
 * Drives a countdown shown on a CustomDigitalClock, with each run computing the time left until
 * displayTime, writing it as text and reposting itself on the clock's handler. Once the time left
 * reaches or passes zero, it notifies the tick listener, shows zeros and calls the clock's
 * onDetachedFromWindow.
 */
package com.solralix.widget;

import android.os.SystemClock;

final class CustomDigitalClockTicker implements Runnable {

	final CustomDigitalClock clock;

	CustomDigitalClockTicker(CustomDigitalClock clock) {
		this.clock = clock;
	}

	@Override
	public final void run() {
		// A clock flagged as detached ends this self-reposting loop before any text is touched.
		if (clock.detached)
			return;
		long current = System.currentTimeMillis();

		if (current / 1000 == clock.displayTime / 1000 - 60 * 5
				&& clock.tickListener != null) {
			// five minutes before the end; nothing is done at this point
		}
		// The difference is in milliseconds and goes into a static field shared by every
		// CustomDigitalClock before the static updateCountdown runs.
		CustomDigitalClock.elapsedSeconds = clock.displayTime - current;
		CustomDigitalClock.updateCountdown();
		if (CustomDigitalClock.elapsedSeconds == 0) {
			if (clock.tickListener != null)
				clock.tickListener.onTick();
			clock.setText("00:00:00");
			clock.onDetachedFromWindow();
		} else if (CustomDigitalClock.elapsedSeconds < 0) {
			if (clock.tickListener != null)
				clock.tickListener.onTick();
			clock.setText("00:00:00");
			clock.onDetachedFromWindow();
		} else {
			clock.setText(CustomDigitalClock
					.formatDuration(CustomDigitalClock.elapsedSeconds));
		}
		clock.invalidate();
		long s = SystemClock.uptimeMillis();
		// The next run is aligned to a whole uptime second, e.g. s = 12345 schedules it at 13000.
		clock.handler.postAtTime(clock.ticker, s + (1000 - s % 1000));
	}

}
