/*
 * Polls the recorder's amplitude every 200 ms while its state is 1, storing it in scale and
 * sending handler message 1 after each reading.
 */
package com.solralix.tiger.wodi;

/**
 * Runnable for monitoring recording volume.
 */
final class VolumeMonitorRunnable implements Runnable {

	private final WodiChattingActivity activity;

	VolumeMonitorRunnable(WodiChattingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		while (activity.recorder != null && activity.recorder.getState() == 1) {
			try {
				Thread.sleep(200L);
				activity.scale = activity.recorder.getAmplitude();
				activity.handler.sendEmptyMessage(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
