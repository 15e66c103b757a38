/*
 * Implements hold-to-talk on a button. A press starts a new AudioRecorder when the relation allows
 * voice, and sliding off the button marks the recording for cancellation. Releasing stops the
 * recording, then either discards it or asks the ChatInputListener to send it. RecorderCallback,
 * TimerRunnable, AmplitudeMonitor and VoiceLevelHandler read this object's package-private fields
 * to show elapsed time and volume. Until setRelation or setVoiceInfo is called, presses record
 * nothing.
 */
package com.solralix.tiger.chatroom.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.entity.RelationEntity;
import com.solralix.tiger.sound.AudioRecorder;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.ui.view.RecordVoiceLayout;

import java.io.IOException;

public final class VoiceRecordTouchListener implements View.OnTouchListener {
	AudioRecorder recorder;
	
	/**
	 * 录音Timer文本模板
	 */
	String timerFormat;
	
	private Button button;
	
	Activity activity;
	
	private RelationEntity relation;
	
	RecordVoiceLayout voiceLayout;
	
	// 声音振幅取样幅度
	double amplitude = 0;
	
	private int outOfBounds = 0;
	
	private ChatInputListener sendListener;
	
	public VoiceRecordTouchListener(Activity activity, Button button, 
			RecordVoiceLayout voiceLayout, ChatInputListener inputListener) {
		this.activity = activity;
		this.button = button;
		this.voiceLayout = voiceLayout;
		// Registers itself on the button, so constructing the listener is enough to activate it.
		this.button.setOnTouchListener(this);

		timerFormat = activity.getResources().getString(R.string.timer_format);
		
		sendListener = inputListener;
	}

	/**
	 * 取得录音对象
	 * 
	 * @return
	 */
	public final AudioRecorder getRecorder() {
		return recorder;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			//停止播放音乐
			SolraLixTigerApp.getInstance().getMusicPlayer().stop();
			
			// Voice is allowed only when relation is set and its voice value is 1. Otherwise the
			// press is consumed by returning true, no recorder is created, and the relation's hint
			// is shown if there is a relation.
			if (relation == null || relation.getVoice() != 1) {
				if (relation != null) AppUtils.showToast(SolraLixTigerApp.getInstance(), relation.getToastDescription(),
						Toast.LENGTH_SHORT);
				return true;
			} else {
				if (!voiceLayout.isShown()) voiceLayout.setVisibility(View.VISIBLE);
				
				button.setText("松开 结束");

				// Every allowed press replaces any previous recorder with a fresh one. A failed
				// start is only printed.
				recorder = new AudioRecorder();
				recorder.setListener(recorderListener);
				try {
					recorder.start();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
			break;
		case MotionEvent.ACTION_UP: {
			// endRecording is reached only when voice is allowed. The send-or-discard step runs
			// only if the recorder was still in state 1.
			if (relation != null && relation.getVoice() == 1 && endRecording()) {
				long duration = recorder.getDuration();
				// A recording that is too short is dropped first, then one released after sliding
				// off. Only a recording that passes both checks and whose file exists is sent.
				if (duration <= 1) {
					Toast.makeText(activity, "录音时间过短", Toast.LENGTH_SHORT).show();
					recorder.discard();
				} else if (outOfBounds == 1) {
					recorder.discard();
				} else if (recorder.getOutputFile().exists()) {
					sendListener.sendVoice();
				}
			}
		}
			break;
		case MotionEvent.ACTION_MOVE: {
			int x = (int) event.getX();
			int y = (int) event.getY();
			// Coordinates are relative to the button, so only a position left of or above it sets
			// cancel state 1. The layout is updated on every move.
			if(x >= 0 && y >= 0){
				outOfBounds = 0;
			}else{
				outOfBounds = 1;
			}
			voiceLayout.setCancelState(outOfBounds);
		}
			break;
		case MotionEvent.ACTION_CANCEL: {
			// A cancelled gesture discards any recording that was still running.
			if (endRecording()) {
				recorder.discard();
			}
		}
			break;
		default:
			break;
		}
		// Allowed events return false, which leaves them to the button as well.
		return false;
	}
	
	public final void setVoiceInfo(int voice, String hint) {
		// Replaces any earlier relation with a new entity holding only these two values.
		relation = new RelationEntity();
		relation.setVoice(voice);
		relation.setToastDescription(hint);
	}
	
	/**
	 * 设置Relation
	 * 
	 * @param r
	 */
	public final void setRelation(RelationEntity r) {
		this.relation = r;
	}
	
	/**
	 * Field initializers run before the constructor body, so handler, recorderListener and
	 * timerTask exist before the button can deliver any touch.
	 */
	@SuppressLint("HandlerLeak")
	final Handler handler = new VoiceLevelHandler(this);

	private AudioRecorder.RecordingCallback recorderListener = new RecorderCallback(this);
	
	/**
	 * Timer任务
	 */
	Runnable timerTask = new TimerRunnable(this);
	
	/**
	 * 取得Handler
	 * @return
	 */
	public final Handler getHandler() {
		return handler;
	}

	/**
	 * Hides the record panel and resets the button; stops the recorder if it is recording
	 * (state 1) and says whether it was.
	 */
	private boolean endRecording() {
		if (voiceLayout.isShown()) voiceLayout.setVisibility(View.GONE);
		
		button.setText("按住 说话");
		if (recorder != null && recorder.getState() == 1) {
			stopRecording();
			return true;
		}
		return false;
	}

	/**
	 * 停止录音
	 */
	public final void stopRecording() {
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
