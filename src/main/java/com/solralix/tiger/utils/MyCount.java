/*
 * Wraps CountDownTimer so each tick and the finish are forwarded to a TimeOut callback, which must
 * be non-null.
 */
package com.solralix.tiger.utils;

import android.os.CountDownTimer;

public class MyCount extends CountDownTimer {
	private TimeOut timeOut;
	public MyCount(long millisInFuture, long countDownInterval,TimeOut timeOut) {
		super(millisInFuture, countDownInterval);
		this.timeOut=timeOut;
	}
	@Override
	public void onFinish() {
		timeOut.timeout();
	}
	@Override
	public void onTick(long millisUntilFinished) {
		timeOut.currTick(millisUntilFinished);
	}
	
	public static interface TimeOut{
		public void currTick(long currTime);
		public void timeout();
	}
}
