/*
 * Animation loop for a ProgressWheel: each message redraws the wheel. While it spins, the loop
 * also advances progress by spinSpeed, resets progress to 0 once it passes 360 and schedules the
 * next message after delayMillis.
 */
package com.solralix.widget;

import android.os.Handler;
import android.os.Message;

final class ProgressWheelHandler extends Handler {

	final ProgressWheel wheel;

	ProgressWheelHandler(ProgressWheel wheel) {
		this.wheel = wheel;
	}

	@Override
	public final void handleMessage(Message msg) {
		wheel.invalidate();

		if (wheel.isSpinning) {
			wheel.progress += wheel.spinSpeed;
			if (wheel.progress > 360) {
				wheel.progress = 0;
			}
			wheel.spinHandler.sendEmptyMessageDelayed(0, wheel.delayMillis);
		}
	}

}
