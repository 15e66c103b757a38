/*
 * Plays voice messages in list rows and keeps each row's icon, spinner and time text in step with
 * the shared player engine. play registers this object as the engine listener and opens, resumes
 * or stops the track. The engine then calls the onTrack methods, which set play_status on the
 * current NewVoiceModel and redraw its row through showStatus. In showStatus, status 1 shows the
 * loading bar, status 2 shows the stop icon, and any other value (0 after a stop or error, 3 after
 * a pause) shows the play icon. Rows are found by message id through two maps that bindVoiceHolder
 * keeps in step as list rows are reused.
 */
package com.solralix.tiger.utils;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.audio.control.AudioFetcher;
import com.solralix.tiger.audio.control.PlayerEngine;
import com.solralix.tiger.audio.control.PlayerEngineListener;
import com.solralix.tiger.entity.NewVoiceModel;
import com.solralix.tiger.service.DownLoadAudioService;

import java.util.HashMap;

public class VoicePlayer implements PlayerEngineListener{
	private static final String TAG = "sound";
	private PlayListener playListener;
	private NewVoiceModel fsUser = null;
	private NewVoiceModel lastFsUser;
	/**
	 * id2View maps a message id string to the holder that shows it. view2ID maps a holderId to
	 * that message id. Together they give one holder per message and one message per holder.
	 */
	private HashMap<String, VoiceViewHolder> id2View = new HashMap<String,VoiceViewHolder>();
	private HashMap<String, String> view2ID = new HashMap<String,String>();
	public void setPlayListener(PlayListener playListener) {
		this.playListener = playListener;
	}

	public interface PlayListener{
		public void onStateChanged();
		public void onProgress(int time,int pos);
	}
	
	
	public void setView(NewVoiceModel fs) {
		this.fsUser = fs;
	}
	
	public static class VoiceViewHolder {
		public String holderId;
		
		public ImageView playIcon;
		public ProgressBar loadingBar;
		public ProgressBar bufferBar;
		public TextView timeText;
	}
	

	@Override
	public boolean onTrackStart() {
		Logger.info(TAG, "onTrackStart");
		return false;
	}

	@Override
	public void onTrackChanged(NewVoiceModel fsUser) {
	}

	@Override
	public void onTrackProgress(int seconds) {
		Logger.info(TAG, "onTrackProgress-------------------------------"+seconds);
		// A paused track (status 3) stays paused. Any other progress marks it as playing (status
		// 2).
		if (fsUser.play_status != 3) {
			fsUser.play_status =2;
		}
		
		final VoiceViewHolder h =id2View.get(fsUser.mid+"");
		if(h==null){
			Logger.info(TAG, "holder null:"+fsUser.mid);
		}else{
			Logger.debug(TAG, "play id:"+fsUser.mid+" h:"+h);
			// From the first whole second on, the row is redrawn in the playing state, unless the
			// buffer bar is showing.
			if (seconds>=1&&h.bufferBar.getVisibility()!=View.VISIBLE) {
				showStatus(h,fsUser);
			}
			
			
			if (fsUser!=null&&h.timeText!=null) {
				if (playListener!=null) {
					// Shows the remaining seconds. For example, time 15000 ms with seconds 4 gives
					// 15 - 4 = 11, displayed as 11''. position is passed through unchanged from
					// setProgressTotal.
					playListener.onProgress(fsUser.time/1000-seconds,position);
				}
				h.timeText.setText(fsUser.time/1000-seconds+"''");
			}
		}
	}

	@Override
	public void onTrackBuffering(int percent) {
		Logger.info(TAG, "onTrackBuffering*************"+percent);
		
		// Only a stopped track (status 0) moves to loading (status 1). A track that is playing or
		// paused keeps its status, and its row is not redrawn.
		if (fsUser.play_status == 0) {
			fsUser.play_status = 1;
		}
		final VoiceViewHolder h =id2View.get(fsUser.mid+"");
		if(h!=null&&fsUser.play_status==1){
			showStatus(h,fsUser);
		}
	}

	@Override
	public void onTrackStop() {
		Logger.info(TAG, "onTrackStop");
		
		if(fsUser!=null){
			changeToStopView(fsUser);
		}
	}

	private void changeToStopView(NewVoiceModel fu) {
		// Back to status 0. The row shows the play icon and the full duration again, and the
		// listener gets the whole length in seconds.
		fu.play_status =0;
		final VoiceViewHolder h =id2View.get(fu.mid+"");
		
		if(h==null){
			Logger.info(TAG, "holder null");
		}else{
			showStatus(h,fu);
			if (h!=null&&h.timeText!=null&&fu!=null) {
				if (playListener!=null) {
					playListener.onProgress(fu.time/1000,position);
				}
				h.timeText.setText(TimeUtil.getSoundTime(fu.time));
			}
		}
	}

	private void showStatus(VoiceViewHolder h,NewVoiceModel fu) {
		h.bufferBar.setVisibility(View.GONE);
		if(fu.play_status==1){
			h.playIcon.setVisibility(View.GONE);
			h.loadingBar.setVisibility(View.VISIBLE);
		}else if(fu.play_status ==2){
			h.playIcon.setVisibility(View.VISIBLE);
			h.loadingBar.setVisibility(View.GONE);
			h.playIcon.setImageResource(R.drawable.new_trends_voice_play_stop);
		}else{
			h.playIcon.setImageResource(R.drawable.new_trends_voice_play_new);
			h.playIcon.setVisibility(View.VISIBLE);
			h.loadingBar.setVisibility(View.GONE);
		}
		if (playListener!=null) {
			playListener.onStateChanged();
		}
	}

	@Override
	public void onTrackPause() {
		Logger.info(TAG, "onTrackPause");
		// Status 3 makes showStatus show the play icon, and onTrackProgress will not turn it back
		// to 2.
		fsUser.play_status =3;
		
		final VoiceViewHolder h =id2View.get(fsUser.mid+"");
		if(h==null){
			Logger.info(TAG, "holder null");
		}else{
			showStatus(h,fsUser);
		}
	}

	@Override
	public void onTrackStreamError() {
		Logger.info(TAG, "onTrackStreamError");
		
		Toast.makeText(SolraLixTigerApp.getInstance(), "声音加载失败，请检查网络", Toast.LENGTH_SHORT).show();
		// Resetting to 0 lets the next play start again from the loading state.
		fsUser.play_status = 0;
		final VoiceViewHolder h =id2View.get(fsUser.mid+"");
		
		if(h==null){
			Logger.info(TAG, "holder null");
		}else{
			showStatus(h,fsUser);
		}
	}
	
	/**
	 * Called when a list row shows a message. It first drops the message the holder showed before,
	 * then drops the holder that showed this message before, and then links both ways. For
	 * example, if holder h1 showed message 7 and message 9 was on h2: id2View loses 7, view2ID
	 * loses h2, and then h1 maps to 9 and 9 maps to h1.
	 */
	public void bindVoiceHolder(VoiceViewHolder h ,NewVoiceModel fuser){
		showStatus(h,fuser);
		Logger.error(TAG, "handle id:"+fuser.mid + " holder:" +h + " hid:"+h.holderId);
		if(!view2ID.isEmpty()){
			String fu = view2ID.get(h.holderId);
			if(!id2View.isEmpty()&&fu!=null){
				id2View .remove(fu);
			}
		}
		 
		if(!id2View.isEmpty()){
			VoiceViewHolder vh = id2View.get(fuser.mid  + "");
			
			if(!view2ID.isEmpty()&&vh!=null){
				view2ID.remove(vh.holderId);
			}
		}
		
		view2ID.put(h.holderId, fuser.mid+"");
		id2View.put(fuser.mid+"", h);
		Logger.info(TAG, "put in map:"+fuser.mid +" holder :"+h);
		
		
		h.timeText.setText(TimeUtil.getSoundTime(fuser.time));
	}

	/**
	 * Toggles when the engine's current track is this same object (compared with ==): it stops a
	 * playing track, or resumes one that is not playing with status 2. Any other track first
	 * resets the previous row to the stop view, then opens and plays the new one.
	 * onTrackBuffering(1) runs before this choice, so a stopped row shows the spinner at once.
	 */
	public void play(NewVoiceModel fuser) {
		lastFsUser=fsUser;
		AudioFetcher.getInstance().setPlayerEngineListener(this);
		Logger.info(TAG, "play");
		setView(fuser);
		onTrackBuffering(1);
		
		if (getPlayerEngine().getPlay()==fuser) {
			Logger.info(TAG, "playing");
			if (getPlayerEngine().isPlaying()) {
				getPlayerEngine().stop();
			}else{
				fsUser.play_status =2;
				getPlayerEngine().play();
			}
		}else{
			if (lastFsUser!=null) {
				changeToStopView(lastFsUser);
			}
			Logger.info(TAG, "change");
			getPlayerEngine().openPlay(fuser);
			getPlayerEngine().play();
		}
	}

	
	/**
	 * fsUser is cleared and the listener removed before the engine stops. Because fsUser is null,
	 * a later onTrackStop changes no row. The audio download service is stopped as well.
	 */
	public void stopPlayback() {
		setView(null);
		AudioFetcher.getInstance().setPlayerEngineListener(null);
		getPlayerEngine().stop();
		SolraLixTigerApp.getInstance().stopService(new Intent(SolraLixTigerApp.getInstance(),DownLoadAudioService.class));
	}

	private PlayerEngine getPlayerEngine() {
		return AudioFetcher.getInstance()
			.getPlayerEngineInterface();
	}

	/**
	 * Set by the caller and only passed back in PlayListener.onProgress.
	 */
	private int position;
	public void setProgressTotal(int pos){
		position=pos;
	}
}
