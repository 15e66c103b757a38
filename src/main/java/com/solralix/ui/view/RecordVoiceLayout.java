/*
 * Overlay for voice recording that inflates voice_record_layout. Callers set the volume image, the
 * elapsed time text, and whether the time or the cancel prompt is visible. Several alias setters
 * forward to these three methods, so both naming schemes change the same views. The view starts in
 * state 0, with the time shown and the cancel text hidden.
 */
package com.solralix.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solralix.tiger.R;

public class RecordVoiceLayout extends RelativeLayout {
	
	private TextView timeText;
	
	private TextView cancelText;
	
	private ImageView volumeImage;

	public RecordVoiceLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public RecordVoiceLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}
	
	/**
	 * Helper method to init views
	 */
	private void initViews(){
		inflate(getContext(), R.layout.voice_record_layout, this);		
		this.volumeImage = (ImageView) findViewById(R.id.voice_recording_volume);
		this.timeText = (TextView) findViewById(R.id.voice_record_time);
		this.cancelText = (TextView) findViewById(R.id.voice_record_cancel);
		// Starts with the time visible and the cancel hint hidden.
		setCancelState(0);
	}
	
	/**
	 * Takes a drawable resource id for the volume image.
	 */
	public final void setVolumeLevel(final int resId){
		this.volumeImage.setImageResource(resId);
	}
	
	public final void setTimeText(final String time){
		this.timeText.setText(time);
	}
	
	public final void setCancelState(final int cancelState){
		// 0 shows the time, and any other value shows the cancel prompt instead, so exactly one of
		// the two is visible.
		if(cancelState == 0){
			this.cancelText.setVisibility(GONE);
			this.timeText.setVisibility(View.VISIBLE);
		}else{
			this.cancelText.setVisibility(View.VISIBLE);
			this.timeText.setVisibility(GONE);
		}
	}
	
	// The names the chat screens call the setters above by.
	public final void setRecordVolume(final int resId){
		setVolumeLevel(resId);
	}

	public final void setVolumeImage(final int resId){
		setVolumeLevel(resId);
	}

	public final void setRecordTime(final String time){
		setTimeText(time);
	}

	public final void setRecordState(final int cancelState){
		setCancelState(cancelState);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			final float x = event.getX();
			final float y = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			final float upx = event.getX();
			final float upy = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float cx = event.getX();
			final float cy = event.getY();
			break;
		case MotionEvent.ACTION_CANCEL:
			final float cancelx = event.getX();
			final float cancely = event.getY();
			break;
		}
		// The result comes from RelativeLayout's default handling, so this override does not
		// change which touches are consumed.
		return super.onTouchEvent(event);
	}
}
