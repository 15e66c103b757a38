/*
 * CountDownTimer bound to the main activity. Each tick drains at most one entry from
 * activity.linkedList into theftAdapter, and whenever five or fewer remain it calls qiangTask with
 * the current activity.index.
 */
package com.solralix.tiger.qiangqin;

import android.os.CountDownTimer;

import java.util.Iterator;

/**
 * Each tick moves one queued entry onto the grid and ages every shown entry by one.
 */
class QiangQinTickTimer extends CountDownTimer {
	final QiangQinMainActivity activity;

	public void onFinish() {
	}

	public void onTick(long millisUntilFinished) {
		// poll gives null on an empty queue; nothing is then shown or aged this tick, but the
		// refill check below still runs.
		BrideTheft brideTheft = activity.linkedList.poll();
		if (brideTheft != null) {
			// A newly shown entry starts at 6 and is decremented with the rest in the same tick,
			// so it ends this tick at 5.
			brideTheft.times = 6;
			activity.theftAdapter.setGridData(brideTheft);
			Iterator iterator = activity.theftAdapter.getObjects().iterator();
			while (iterator.hasNext()) {
				BrideTheft brideTheft1 = (BrideTheft) iterator.next();
				// Ageing runs over every adapter entry, so an entry shown five ticks earlier has
				// reached 0 by now.
				brideTheft1.times = -1 + brideTheft1.times;
			}
		}
		// refill the queue before it runs dry
		if (activity.linkedList.size() <= 5) {
			activity.qiangTask(activity.index);
		}
	}

	QiangQinTickTimer(QiangQinMainActivity activity, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}
}
