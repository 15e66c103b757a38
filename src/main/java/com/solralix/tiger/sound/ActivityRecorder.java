/*
 * Screen for recording a short voice clip, playing it back and returning it to the caller.
 * RecorderController owns the engine and reports state changes through ControllerListener, which
 * calls updateUi. updateUi redraws the buttons for the engine state and calls updateTimer, which
 * reschedules itself every second through RecorderTimerTask while recording or playing. Finishing
 * saves the sample through the controller and returns its Uri with the caller's position and the
 * sample length; otherwise the result stays RESULT_CANCELED. A receiver watches media mount and
 * eject broadcasts for as long as the screen exists.
 */
package com.solralix.tiger.sound;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solralix.tiger.R;
import com.solralix.tiger.utils.Logger;

public class ActivityRecorder extends Activity implements View.OnClickListener {
	/**
	 * Taken from the controller in onCreate; state, sample length and playback are all read
	 * through it.
	 */
	RecorderEngine engine;
	RecorderController controller = null;

	private Button recordButton;
	private Button playButton;
	private Button closeButton;
	private SeekBar progressBar;
	private TextView timerView;
	private Button finishButton;
	private Button deleteButton;
	private EditText tagEdit;

	private String timerFormat;

	private AnimationDrawable animation;
	/**
	 * Tells the play button what to do. It is false after a recording starts, so the first tap
	 * stops the engine; it is true after that, so later taps start playback.
	 */
	private boolean playing = false;
	/**
	 * List position passed in by the caller and echoed back in the result intent.
	 */
	private int position = 0;
	
	/**
	 * Comes from the type extra; only values 1 and 2 add the tag text to the result as the context
	 * extra.
	 */
	private int recordType = 0;

	private final Handler handler = new Handler();
	private Runnable timerTask = new RecorderTimerTask(this);

	/**
	 * Created once in onCreate and unregistered in onDestroy; null means it is not registered.
	 */
	private BroadcastReceiver mediaReceiver = null;

	private void bindViews() {
		recordButton = (Button) findViewById(R.id.recordButton);
		playButton = (Button) findViewById(R.id.playButton);
		closeButton = (Button) findViewById(R.id.btn_close);
		progressBar = (SeekBar) findViewById(R.id.stateProgressBar);
		timerView = (TextView) findViewById(R.id.timerView);
		finishButton = (Button) findViewById(R.id.finishButton);
		deleteButton = (Button) findViewById(R.id.deleteButton);
		tagEdit = (EditText) findViewById(R.id.edit_sound_tag);

		// Play stays inert until a recording is started, and becomes inert again after delete.
		playButton.setFocusable(false);
		playButton.setClickable(false);

		recordButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		finishButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		// Takes minutes and seconds, in that order, as its two arguments in updateTimer.
		timerFormat = getResources().getString(R.string.timer_format);
	}

	private void finishWithResult(RecorderEngine engine, String context, int position) {

		// An empty sample is neither saved nor returned, and the activity stays open.
		if (engine.getSampleLength() == 0) {
			return;
		}

		try {
			// The controller stores the file and returns its Uri. A null Uri or an
			// UnsupportedOperationException leaves the activity open with the cancelled result.
			Uri uri = controller.saveSample(engine.getSampleFile());

			Logger.info("save", engine.getSampleFile().getAbsolutePath());

			if (uri == null) {
				return;
			}

			Intent intent = new Intent();
			intent.setData(uri);
			intent.putExtra("position", position);
			intent.putExtra("time", engine.getSampleLength());
			// context is the tag text the user typed into tagEdit.
			if(recordType==1||recordType==2)
				intent.putExtra("context", context);
			setResult(Activity.RESULT_OK, intent);
			finish();

		} catch (UnsupportedOperationException ex) {
			return;
		}
	}

	final void updateTimer() {
		int state = engine.getState();
		// state 1 is recording, state 2 is playing
		boolean timerActive = state == 1 || state == 2;
		// While active, the timer shows the engine's progress; otherwise it shows the recorded
		// length.
		long currentTime = timerActive ? engine.getProgress() : engine.getSampleLength();

		// The value is treated as seconds: 125 fills the format with 2 minutes and 5 seconds.
		String timeText = String.format(timerFormat, currentTime / 60, currentTime % 60);
		timerView.setText(timeText);

		if (state == 2) {
			long duration = engine.getSampleLength();
			// Progress is a percentage of the clip; for example, 15 of 60 seconds gives 25.
			progressBar.setProgress((int) (currentTime * 100 / duration));
		} else if (state == 1) {
			controller.updateLevel();
		}

		if (timerActive) {
			// Keeps the timer ticking once per second; the chain ends on the first tick that finds
			// the engine idle.
			handler.postDelayed(timerTask, 1000);
		}
	}

	final void updateUi() {
		Resources resources = getResources();
		
		switch (engine.getState()) {
		case 0: {
			// When idle, an empty sample means ready to record, and an existing sample changes
			// only the title.
			if (engine.getSampleLength() == 0) {
				recordButton.setEnabled(true);
				recordButton.setFocusable(true);
				recordButton.requestFocus();
				progressBar.setVisibility(View.INVISIBLE);
				setTitle(resources.getString(R.string.record_your_message));
			} else {
				recordButton.setEnabled(true);
				recordButton.setFocusable(true);
				progressBar.setVisibility(View.INVISIBLE);
				setTitle(resources.getString(R.string.message_recorded));
			}
			break;
		}
		case 1: {
			recordButton.setEnabled(false);
			recordButton.setFocusable(false);
			progressBar.setVisibility(View.INVISIBLE);
			setTitle(resources.getString(R.string.record_your_message));
			// The record button's background turns into an animation while recording. The play
			// button's stop branch stops the animation and restores the static drawable.
			recordButton.setBackgroundResource(R.drawable.recorder_anim_list);
			animation = (AnimationDrawable) recordButton.getBackground();
			animation.start();

			break;
		}
		case 2: {
			recordButton.setEnabled(true);
			recordButton.setFocusable(true);
			progressBar.setVisibility(View.VISIBLE);
			setTitle(resources.getString(R.string.review_message));
			break;
		}
		}

		// Refreshes the timer text at once and, if the engine is active, starts the one-second
		// chain.
		updateTimer();
	}

	@Override
	public void onClick(View view) {
		// Taps on disabled views are ignored, such as the record button while it is recording.
		if (!view.isEnabled()) {
			return;
		}

		switch (view.getId()) {
		case R.id.btn_close:
			finish();
			break;

		case R.id.recordButton:
			// Recording makes the play button usable, and playing is false, so its first tap stops
			// the recording.
			playButton.setFocusable(true);
			playButton.setClickable(true);
			playing = false;
			playButton.setBackgroundResource(R.drawable.recorder_stop_click);
			controller.startRecording();
			break;

		case R.id.deleteButton:
			engine.delete();
			playButton.setFocusable(false);
			playButton.setClickable(false);
			break;

		case R.id.playButton:
			if (playing) {
				engine.startPlayback();
				tagEdit.setVisibility(View.GONE);
			} else {
				engine.stop();
				tagEdit.setVisibility(View.GONE);
				playing = true;
				playButton.setBackgroundResource(R.drawable.recorder_play_click);
				if (animation != null) {
					animation.stop();
				}
				recordButton.setBackgroundResource(R.drawable.recorder_click);
			}
			break;

		case R.id.finishButton:
			// The engine is stopped before the sample is saved and its length is read.
			engine.stop();
			finishWithResult(engine, tagEdit.getText().toString(), position);
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfiguration) {
		super.onConfigurationChanged(newConfiguration);

		// Reloads the layout for the new configuration, so the views must be rebound and then
		// redrawn from the engine state.
		setContentView(R.layout.new_recorder);

		bindViews();
		updateUi();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.new_recorder);
		controller = new RecorderController(this, new ControllerListener(this));

		Intent intent = getIntent();
		if (intent != null) {
			recordType = intent.getIntExtra("type", 0);
			position = intent.getIntExtra("position", 0);
			// -1 when the caller set no byte limit.
			controller.setMaxFileSize(intent.getLongExtra(MediaStore.Audio.Media.EXTRA_MAX_BYTES, -1));
		}

		bindViews();
		engine = controller.getRecorder();
		// This default stays until finishWithResult replaces it, so leaving the screen any other
		// way reports cancellation.
		setResult(RESULT_CANCELED);

		if (mediaReceiver == null) {
			mediaReceiver = new StorageStateReceiver(this);
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
			intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
			// Media broadcasts carry a file data Uri; without this scheme the filter would match
			// none of them.
			intentFilter.addDataScheme("file");
			registerReceiver(mediaReceiver, intentFilter);
		}

		// Restores a sample kept across recreation; onSaveInstanceState writes this bundle only
		// when a sample exists.
		if (savedInstanceState != null) {
			Bundle bundle = savedInstanceState.getBundle("recorder_state");
			if (bundle != null) {
				engine.restoreState(bundle);
				controller.setSampleInterrupted(bundle.getBoolean("sample_interrupted", false));
				controller.setMaxFileSize(bundle.getLong("max_file_size", -1));
			}
		}

		updateUi();
	}

	@Override
	public void onDestroy() {
		if (mediaReceiver != null) {
			unregisterReceiver(mediaReceiver);
			mediaReceiver = null;
		}

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed in every state. Idle with a sample finishes with it; recording calls
		// engine.clear; playback stops and then finishes. Idle with no sample does nothing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			switch (engine.getState()) {
			case 0: {
				if (engine.getSampleLength() > 0) {
					finishWithResult(engine, tagEdit.getText().toString(), position);
				}
				break;
			}
			case 1:{
				engine.clear();
				break;
			}
			case 2:{
				engine.stop();
				finishWithResult(engine, tagEdit.getText().toString(), position);
				break;
			}
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// Recording or playback is stopped through the controller whenever the screen is paused.
		controller.stop();
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (engine.getSampleLength() != 0) {
			Bundle bundle = new Bundle();

			engine.saveState(bundle);
			bundle.putBoolean("sample_interrupted", controller.isSampleInterrupted());
			bundle.putLong("max_file_size", controller.getMaxFileSize());

			outState.putBundle("recorder_state", bundle);
		}
	}

	@Override
	public void onStop() {
		engine.stop();
		super.onStop();
	}
}
