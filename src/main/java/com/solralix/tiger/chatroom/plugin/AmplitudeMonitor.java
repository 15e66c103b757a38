/*
 * Runs on its own thread and polls the owner's recorder every 200 ms while it is in state 1. Each
 * poll stores the amplitude in the owner and sends message 1, so VoiceLevelHandler redraws the
 * level on its own thread.
 */
package com.solralix.tiger.chatroom.plugin;

final class AmplitudeMonitor implements Runnable {
	final VoiceRecordTouchListener owner;

	AmplitudeMonitor(VoiceRecordTouchListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		while (owner.recorder != null && owner.recorder.getState() == 1) {
			try {
				Thread.sleep(200);
				owner.amplitude = owner.recorder.getAmplitude();
				owner.handler.sendEmptyMessage(1);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
	}
}
