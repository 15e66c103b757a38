/*
 * Sits between a ControllerCallback and a RecorderEngine it creates with itself as the listener,
 * so every engine state change reaches the callback without its state value. startRecording checks
 * storage, names a fresh UUID .3gp file and passes maxFileSize through. stop flags an interrupted
 * sample, and saveSample inserts a finished file into the audio media store.
 */
package com.solralix.tiger.sound;

import android.app.Activity;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import com.solralix.tiger.utils.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * Drives the recorder screen: starts recordings into the app's storage directory, tracks the
 * size limit and interruptions, and adds a finished sample to the media store.
 */
final class RecorderController implements RecorderEngine.StateListener {

	interface ControllerCallback {
		void onStateChanged();
	}

	private final Activity activity;
	private final ControllerCallback callback;
	private final RecorderEngine recorder;
	/**
	 * -1 means no limit, because the engine sets a maximum only when the value is above 0.
	 */
	private long maxFileSize = -1;
	private boolean sampleInterrupted = false;
	/**
	 * Set by updateLevel.
	 */
	private int level = 0;

	RecorderController(Activity activity, ControllerCallback callback) {
		this.activity = activity;
		this.callback = callback;
		this.recorder = new RecorderEngine(this);
	}

	RecorderEngine getRecorder() {
		return recorder;
	}

	void setMaxFileSize(long maxFileSize) {
		this.maxFileSize = maxFileSize;
	}

	long getMaxFileSize() {
		return maxFileSize;
	}

	void setSampleInterrupted(boolean interrupted) {
		sampleInterrupted = interrupted;
	}

	boolean isSampleInterrupted() {
		return sampleInterrupted;
	}

	void startRecording() {
		// Cleared before the storage check, so even a start that fails drops an earlier
		// interruption flag.
		sampleInterrupted = false;
		if (!AppUtils.isExternalStorageMounted()) {
			AppUtils.showToast(activity, "SD 卡不存在！");
			return;
		}
		try {
			// A fresh random name per recording means a new start never overwrites an earlier
			// sample file.
			recorder.startRecording(new File(AppUtils.getAppStorageDir(), UUID.randomUUID() + ".3gp"), maxFileSize);
		} catch (IOException e) {
			e.printStackTrace();
			AppUtils.showToast(activity, "录音失败");
		}
	}

	/** Reads the microphone level while recording (0..100). */
	void updateLevel() {
		// MediaRecorder amplitudes are 16-bit, so 16384 maps to 50. Outside recording the engine
		// returns 0.
		level = recorder.getMaxAmplitude() * 100 / 32768;
	}

	void stop() {
		// State 1 is recording; stopping during playback or while idle leaves the flag unchanged.
		if (recorder.getState() == 1) {
			sampleInterrupted = true;
		}
		recorder.stop();
	}

	/** Adds the sample to the media store; null when it cannot be added. */
	Uri saveSample(File file) {
		// A null or missing file returns null without touching the content resolver.
		if (file == null || !file.exists()) {
			return null;
		}
		ContentValues values = new ContentValues();
		values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Audio.Media.DISPLAY_NAME, file.getName());
		values.put(MediaStore.Audio.Media.TITLE, file.getName());
		values.put(MediaStore.Audio.Media.MIME_TYPE, RecorderConstant.AUDIO_3GPP);
		// Sample length is in whole seconds but the media store duration is in milliseconds, so 5
		// becomes 5000.
		values.put(MediaStore.Audio.Media.DURATION, recorder.getSampleLength() * 1000L);
		values.put(MediaStore.Audio.Media.SIZE, file.length());
		return activity.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
	}

	@Override
	public void onStateChanged(int state) {
		callback.onStateChanged();
	}
}
