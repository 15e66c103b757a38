/*
 * Shows a countdown timer's remaining whole seconds in the activity's countdown view and hides
 * that view when the timer finishes.
 */
package com.solralix.tiger.wodi;

import android.view.View;

import com.solralix.tiger.utils.TickCountDownTimer;

/**
 * 倒计时的回调监听。
 */

final class CountdownListener implements TickCountDownTimer.TickListener {
	final WodiChattingActivity activity;

	CountdownListener(WodiChattingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFinished() {
		activity.countdownView.setVisibility(View.GONE);
	}

	@Override
	public final void onTicked(long millisUntilFinished) {
		// Integer division truncates, so 4999 ms displays as 4.
		activity.countdownView
				.setText(String.valueOf((int) (millisUntilFinished / 1000)));
	}

}
