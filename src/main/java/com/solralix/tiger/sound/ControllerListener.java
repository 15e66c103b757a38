/*
 * Forwards each controller state change to the recorder screen's updateUi, which redraws the
 * buttons and the timer.
 */
package com.solralix.tiger.sound;

final class ControllerListener implements RecorderController.ControllerCallback {

	final ActivityRecorder activity;

	ControllerListener(ActivityRecorder activity){
		this.activity = activity;
	}

	@Override
	public final void onStateChanged() {
		activity.updateUi();
	}
}
