/*
 * Drives a hold-to-talk button. Pressing starts a RecordUtil recording. Dragging above or left of
 * the button marks the take for discarding. Releasing stops the recording and then either deletes
 * it or calls sendVoice on the ChatSendListener. Recording starts only when relationEntity's voice
 * flag is 1. While recording, a Handler-posted timer refreshes the elapsed time each second. A
 * background thread samples the amplitude every 200 ms and posts message 1, which picks a volume
 * icon on the main thread. endRecording is the shared exit for release and cancel.
 */
package com.solralix.tiger.chatroom.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.Toast;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.entity.RelationEntity;
import com.solralix.tiger.sound.RecordUtil;
import com.solralix.tiger.sound.RecordUtil.OnStateChangedListener;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.ui.view.RecordVoiceLayout;

import java.io.IOException;

/**
 * 录音以及录音布局的使用与效果
 */
public class ChatRecord implements OnTouchListener{
	
	private Activity activity;
	private Button voice_record_btn;
	private RecordVoiceLayout voice_record_layout;
	private RecordUtil mRecordUtil;
	/**
	 * Written by the sampling thread and read in mHandler on the main thread.
	 */
	private double mRecord_Volume = 0;
	/**
	 * 0 keeps the take and 1 discards it; ACTION_MOVE sets it and release reads it.
	 */
	private int recordState = 0;
	private ChatSendListener sendListener;
	private RelationEntity relationEntity;
	
	public RecordUtil getmRecordUtil() {
		return mRecordUtil;
	}

	public Handler getmHandler() {
		return mHandler;
	}
	
	public void setRelationEntity(RelationEntity relationEntity) {
		this.relationEntity = relationEntity;
	}
	
	/**
	 * Replaces any earlier entity with a new one that carries only the voice flag and toast text.
	 */
	public void setRelationEntity(int voice,String toastDescription) {
		relationEntity = new RelationEntity();
		relationEntity.setVoice(voice);
		relationEntity.setToastDescription(toastDescription);
	}

	/**
	 * Format that takes minutes, then seconds.
	 */
	private String mTimerFormat;
	
	public ChatRecord(Activity activity,Button voice_record_btn,RecordVoiceLayout voice_record_layout,ChatSendListener sendListener){
		this.activity = activity;
		this.voice_record_btn = voice_record_btn;
		this.voice_record_layout = voice_record_layout;
		this.voice_record_btn.setOnTouchListener(this);
		mTimerFormat = activity.getResources().getString(R.string.timer_format);
		this.sendListener = sendListener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:{
				
				SolraLixTigerApp.getInstance().getPlayerEngineInterface().stop();
				// With no entity the press is ignored silently; with a voice flag other than 1 the
				// entity's toast text is shown. Returning true consumes the press.
				if(relationEntity == null || relationEntity.getVoice() != 1){
					if (relationEntity != null) {
						AppUtils.showToast(SolraLixTigerApp.getInstance(),relationEntity.getToastDescription());
					}
					return true;
				}
				
				if(!voice_record_layout.isShown()){
					voice_record_layout.setVisibility(View.VISIBLE);
				}
				voice_record_btn.setText("松开 结束");
				// Each press creates a new recorder, replacing the one from the previous press.
				mRecordUtil = new RecordUtil();
				mRecordUtil.setOnStateChangedListener(onStateChangedListener);
				// If start throws, only the stack trace is printed, and the panel stays shown
				// until release hides it.
				try {
					mRecordUtil.start();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				break;
			}
			case MotionEvent.ACTION_UP:{
				
				if(relationEntity == null || relationEntity.getVoice() != 1){
					break;
				}
				
				// Only a take that was still recording is examined further. A sampleLength of 1 or
				// less gets a toast and is deleted, even if the finger never left the button.
				if(endRecording()){
					if(mRecordUtil.sampleLength() <= 1){
						Toast.makeText(activity, "录音时间过短", Toast.LENGTH_SHORT).show();
						mRecordUtil.delete();
					}else if(recordState == 1){
						mRecordUtil.delete();
					}else if(mRecordUtil.sampleFile().exists()){
						sendListener.sendVoice();
					}
				}
				break;
			}
			case MotionEvent.ACTION_MOVE:{
				// Coordinates are relative to the button, so only movement above or left of it
				// gives negatives. For example, x=20, y=-5 sets state 1, while moving past the
				// right or bottom edge keeps state 0.
				final int x = (int) event.getX();
				final int y = (int) event.getY();
				if (x < 0 || y < 0) {
					recordState = 1;
				}else{
					recordState = 0;
				}
				voice_record_layout.setRecordState(recordState);
				break;
			}
			case MotionEvent.ACTION_CANCEL:{
				// A cancelled gesture always deletes a recording that was in progress.
				if(endRecording()){
					mRecordUtil.delete();
				}
				break;
			}
			default:
				break;
		}
		return false;
	}
	
	private OnStateChangedListener onStateChangedListener = new OnStateChangedListener() {
		@Override
		public void onStateChanged(int state) {
			// State 1 means recording; it starts both the timer loop and the volume loop.
			if (state == 1) {
				updateUiView();
				updateRecordVolume();
			}
		}
		
		@Override
		public void onError(int error) {
			
			DialogUtils.createProgressDialog(activity, "录音失败", "无法创建保存音频文件，为了此功能正常使用，请您清理一下手机垃圾文件.").show();
		}
	};
	
	private Runnable mUpdateTimer = new Runnable() {
		public void run() {
			updateUiView();
		}
	};
	
	/**
	 * 时间的变化通过handler来改变变化
	 */
	private void updateUiView() {
		if (mRecordUtil != null) {
			int state = mRecordUtil.state();
			boolean ongoing = state == 1;
			long time = mRecordUtil.progress();
			// For example, a progress of 75 is formatted with 1 and 15.
			String timeStr = String.format(mTimerFormat, time / 60, time % 60);
			voice_record_layout.setRecordTime(timeStr);
			// Reposts itself every second only while the state is still 1, so the loop ends once
			// recording stops.
			if(ongoing){
				mHandler.postDelayed(mUpdateTimer, 1000);
			}
		}
	}
	
	private void updateRecordVolume(){
		new Thread(new Runnable() {
			public void run() {
				// Each pass sleeps 200 ms before sampling. An interrupt prints the trace but does
				// not end the loop; only a null recorder or a state other than 1 does.
				while(mRecordUtil!=null && mRecordUtil.state() == 1){
					try {
						Thread.sleep(200);
						mRecord_Volume = mRecordUtil.getAmplitude();
						mHandler.sendEmptyMessage(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
		}).start();
	}
	
	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:{
					// Amplitude picks the icon: for example, 300 gives voice_mac1, 5000 gives
					// voice_mac3, and 9000 gives voice_mac4.
					if (mRecord_Volume <= 400) {
						voice_record_layout.setRecordVolume(R.drawable.voice_mac1);
					} else if (mRecord_Volume > 400 && mRecord_Volume <= 3200) {
						voice_record_layout.setRecordVolume(R.drawable.voice_mac3);
					} else if (mRecord_Volume > 3200 && mRecord_Volume <= 7000) {
						voice_record_layout.setRecordVolume(R.drawable.voice_mac3);
					} else if (mRecord_Volume > 7000) {
						voice_record_layout.setRecordVolume(R.drawable.voice_mac4);
					}
					break;
				}
			}
		};
	};

	/**
	 * Hides the record panel and resets the button; stops the recorder if it is recording
	 * (state 1) and says whether it was.
	 */
	private boolean endRecording() {
		if(voice_record_layout.isShown()){
			voice_record_layout.setVisibility(View.GONE);
		}
		voice_record_btn.setText("按住 说话");
		if(mRecordUtil!=null && mRecordUtil.state() == 1){
			stop();
			return true;
		}
		return false;
	}

	/**
	 * Does nothing when no recorder exists yet. IOException is only printed, and the panel and
	 * button text are left unchanged.
	 */
	public void stop() {
		if(mRecordUtil!=null) {
			try {
				mRecordUtil.stop();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
