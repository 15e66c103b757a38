package com.solralix.tiger.wodi;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.sound.AudioRecorder;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.SharedPreferencesHelper;

import java.io.IOException;

/**
 * Touch listener for voice recording button.
 * Handles press-to-talk functionality for audio recording.
 */
final class VoiceRecordTouchListener implements View.OnTouchListener {

	private static final String MSG_REQUIRE_INTIMACY = "亲密度不够，无法发送语音信息！";

	private final WodiChattingActivity activity;

	VoiceRecordTouchListener(WodiChattingActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!handleRecordStart()) {
				// Consuming the down event means this gesture will not deliver the up and move
				// events here.
				return true;
			}
			break;

		case MotionEvent.ACTION_UP:
			handleRecordEnd();
			break;

		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture stops the recorder and discards the recording.
			activity.pendingCount = 1;
			handleRecordEnd();
			activity.pendingCount = 0;
			break;

		case MotionEvent.ACTION_MOVE:
			handleRecordMove(event);
			break;
		}
		// Returning false lets the button keep its normal press handling; only a refused start
		// consumes the gesture.
		return false;
	}

	/**
	 * Handle recording start (finger down).
	 *
	 * @return false if voice messages are not allowed
	 */
	private boolean handleRecordStart() {
		// Stop any playing music
		SolraLixTigerApp.getInstance().getMusicPlayer().stop();

		// Check whether voice messages are allowed
		if (SolraLixTigerApp.getInstance().getPushMode() != 1) {
			// Push mode 1 is the only mode in which recording is allowed; any other value shows
			// the message and records nothing.
			showPermissionError();
			return false;
		}

		// Show recording layout
		if (!activity.voiceRecordLayout.isShown()) {
			activity.voiceRecordLayout.setVisibility(View.VISIBLE);
		}
		activity.voiceRecordButton.setText("松开 结束");

		// Initialize recorder
		activity.recorder = new AudioRecorder();
		activity.recorder.setListener(activity.recorderListener);

		try {
			activity.recorder.start();
		} catch (IOException e) {
			// A failed start is only logged; the recorder's state then decides on release whether
			// anything is stopped or sent.
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Handle recording end (finger up).
	 */
	private void handleRecordEnd() {
		// Repeats the start check so a refused press never reaches the stop logic.
		if (SolraLixTigerApp.getInstance().getPushMode() != 1) {
			return;
		}

		// Hide recording layout
		if (activity.voiceRecordLayout.isShown()) {
			activity.voiceRecordLayout.setVisibility(View.GONE);
		}
		activity.voiceRecordButton.setText("按住 说话");

		// Stop and send recording
		if (activity.recorder != null && activity.recorder.getState() == 1) {
			try {
				activity.recorder.stop();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Durations of 1 or less are treated as too short and the file is discarded.
			if (activity.recorder.getDuration() <= 1) {
				Toast.makeText(activity, "录音时间过短", Toast.LENGTH_SHORT).show();
				activity.recorder.discard();
			} else {
				// pendingCount is 1 when the last move ended above or left of the button, so
				// release there cancels.
				if (activity.pendingCount == 1) {
					// Finger moved outside the button: cancel
					activity.recorder.discard();
				} else {
					if (activity.recorder.getOutputFile().exists()) {
						WodiChattingActivity.sendMedia(activity, 3);
					}
				}
			}
		}
	}

	/**
	 * Handle recording move (finger drag).
	 */
	private void handleRecordMove(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();

		// Coordinates are relative to the button, so only negative x or y counts as outside;
		// dragging right or below still sends.
		if (x >= 0 && y >= 0) {
			activity.pendingCount = 0;
		} else {
			activity.pendingCount = 1;
		}

		activity.voiceRecordLayout.setCancelState(activity.pendingCount);
	}

	/**
	 * Show permission error toast.
	 */
	private void showPermissionError() {
		SharedPreferencesHelper store = new SharedPreferencesHelper(SolraLixTigerApp.getInstance());
		String vinfo = store.getValue("vinfo");

		// The stored "vinfo" text takes priority, and the built-in message is shown only when it
		// is empty or missing.
		String msg = TextUtils.isEmpty(vinfo) ? MSG_REQUIRE_INTIMACY : vinfo;
		AppUtils.showToast(SolraLixTigerApp.getInstance(), msg, Toast.LENGTH_SHORT);
	}
}
