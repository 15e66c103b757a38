/*
 * Updates the elapsed-time text and reposts itself through owner.timerTask every second while the
 * recorder is in state 1. The chain stops on the first run after that.
 */
package com.solralix.tiger.chatroom.plugin;

final class TimerRunnable implements Runnable {
	final VoiceRecordTouchListener owner;

	TimerRunnable(VoiceRecordTouchListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		if (owner.recorder != null) {
			boolean isRecording = owner.recorder.getState() == 1;
			long seconds = owner.recorder.getElapsedSeconds();
			// For example, 75 elapsed seconds gives timerFormat the arguments 1 and 15.
			String time = String.format(owner.timerFormat, seconds / 60, seconds % 60);
			owner.voiceLayout.setTimeText(time);

			if (isRecording) {
				owner.handler.postDelayed(owner.timerTask, 1000);
			}
		}
	}
}
