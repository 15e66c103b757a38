/*
 * Reacts to recorder state changes: state 1 refreshes the countdown and starts a background load,
 * and errors are ignored.
 */
package com.solralix.tiger.wodi;

import com.solralix.tiger.sound.AudioRecorder;

/**
 * Listener for audio recording state changes.
 */
final class RecordStateListener implements AudioRecorder.RecordingCallback {

	private final WodiChattingActivity activity;

	RecordStateListener(WodiChattingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStateChanged(int state) {
		// Any other state value does nothing.
		if (state == 1) {
			activity.updateCountdown();
			activity.startBackgroundLoad();
		}
	}

	@Override
	public void onError() {
	}
}
