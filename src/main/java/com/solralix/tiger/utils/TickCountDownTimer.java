/*
 * Countdown timer that fires once per second and forwards each tick, and the final finish, to a
 * TickListener.
 */
package com.solralix.tiger.utils;

import android.os.CountDownTimer;

public final class TickCountDownTimer extends CountDownTimer {
    /**
     * Must not be null, because both callbacks call it without a check.
     */
    private TickListener listener;

    public interface TickListener {
        void onFinished();

        void onTicked(long millisUntilFinished);
    }

    public TickCountDownTimer(long millisInFuture, TickListener listener) {
        // The tick interval is fixed at 1000 ms, whatever the total duration.
        super(millisInFuture, 1000);
        this.listener = listener;
    }

    @Override
    public final void onFinish() {
        this.listener.onFinished();
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        this.listener.onTicked(millisUntilFinished);
    }
}
