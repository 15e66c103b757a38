/*
 * Posted on the screen's handler; each run calls updateTimer, which posts it again while recording
 * or playing.
 */
package com.solralix.tiger.sound;

final class RecorderTimerTask implements Runnable {

	final ActivityRecorder recorder;

	RecorderTimerTask(ActivityRecorder recorder){
		this.recorder = recorder;
	}

	@Override
	public final void run() {
		recorder.updateTimer();
	}
}
