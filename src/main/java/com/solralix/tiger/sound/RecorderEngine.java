/*
 * Owns at most one MediaRecorder or MediaPlayer at a time, because both start methods call stop
 * first and stop releases whichever exists. sampleStart is shared by recording and playback, so
 * getProgress works for either. sampleLength is fixed in whole seconds when a recording stops.
 * saveState and restoreState carry the path and length through a Bundle, and every change is
 * reported to the single listener.
 */
package com.solralix.tiger.sound;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;

import java.io.File;
import java.io.IOException;

/**
 * Records one sample into a file and plays it back. States: 0 idle, 1 recording, 2 playing.
 */
final class RecorderEngine implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	interface StateListener {
		void onStateChanged(int state);
	}

	private int state = 0;
	/**
	 * Wall-clock milliseconds when the current recording or playback began.
	 */
	private long sampleStart = 0;
	/**
	 * Length of the last recording in seconds; 0 when there is none.
	 */
	private int sampleLength = 0;
	private File sampleFile = null;
	private MediaRecorder recorder = null;
	private MediaPlayer player = null;
	private final StateListener listener;

	RecorderEngine(StateListener listener) {
		this.listener = listener;
	}

	int getState() {
		return state;
	}

	int getSampleLength() {
		return sampleLength;
	}

	File getSampleFile() {
		return sampleFile;
	}

	/** Seconds since recording or playback began. */
	int getProgress() {
		return state == 1 || state == 2 ? (int) ((System.currentTimeMillis() - sampleStart) / 1000) : 0;
	}

	int getMaxAmplitude() {
		return state == 1 && recorder != null ? recorder.getMaxAmplitude() : 0;
	}

	void saveState(Bundle bundle) {
		if (sampleFile == null) {
			return;
		}
		// Nothing is saved without a sample, so restoreState then finds no path and changes
		// nothing.
		bundle.putString("sample_path", sampleFile.getAbsolutePath());
		bundle.putInt("sample_length", sampleLength);
	}

	void restoreState(Bundle bundle) {
		String path = bundle.getString("sample_path");
		int length = bundle.getInt("sample_length", -1);
		// Restores only when both keys are present and the file still exists; otherwise the
		// current sample stays.
		if (path != null && length != -1 && new File(path).exists()) {
			// Drops the current sample, deleting its file, before adopting the saved one.
			delete();
			sampleFile = new File(path);
			sampleLength = length;
			setState(0);
		}
	}

	void startRecording(File file, long maxBytes) throws IOException {
		// Ends any recording or playback first, and updates sampleLength if a recording was
		// running.
		stop();
		sampleFile = file;
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		// A limit of 0 or less leaves the recorder without a size cap.
		if (maxBytes > 0) {
			recorder.setMaxFileSize(maxBytes);
		}
		recorder.setOutputFile(file.getAbsolutePath());
		try {
			recorder.prepare();
			recorder.start();
		} catch (RuntimeException e) {
			recorder.release();
			recorder = null;
			throw new IOException(e);
		}
		// The clock starts only after start succeeds, so a failed attempt never affects
		// getProgress.
		sampleStart = System.currentTimeMillis();
		setState(1);
	}

	void startPlayback() {
		stop();
		// With no sample, stop has already run and nothing is played.
		if (sampleFile == null) {
			return;
		}
		player = new MediaPlayer();
		try {
			player.setDataSource(sampleFile.getAbsolutePath());
			player.setOnCompletionListener(this);
			player.setOnErrorListener(this);
			player.prepare();
			player.start();
		} catch (IOException e) {
			player.release();
			player = null;
			return;
		}
		sampleStart = System.currentTimeMillis();
		setState(2);
	}

	void stop() {
		if (recorder != null) {
			try {
				// MediaRecorder.stop throws when no valid data was recorded; the error is printed
				// and release still runs.
				recorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			recorder.release();
			recorder = null;
			// Length comes from sampleStart: 2.9 seconds rounds down to 2, and anything under one
			// second becomes 1.
			sampleLength = (int) ((System.currentTimeMillis() - sampleStart) / 1000);
			if (sampleLength == 0) {
				sampleLength = 1;
			}
		}
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
		// setState notifies only on a real change, so stopping while idle sends nothing.
		setState(0);
	}

	/** Stops and forgets the sample, deleting its file. */
	void delete() {
		stop();
		if (sampleFile != null) {
			sampleFile.delete();
		}
		sampleFile = null;
		sampleLength = 0;
		// Notifies directly, because stop may not have changed the state even though the sample is
		// gone.
		listener.onStateChanged(state);
	}

	/** Stops and forgets the sample, keeping its file. */
	void clear() {
		stop();
		sampleLength = 0;
		listener.onStateChanged(state);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		stop();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		stop();
		// Returning true tells MediaPlayer the error is handled, so onCompletion is not called as
		// well.
		return true;
	}

	private void setState(int newState) {
		if (newState != state) {
			state = newState;
			listener.onStateChanged(state);
		}
	}
}
