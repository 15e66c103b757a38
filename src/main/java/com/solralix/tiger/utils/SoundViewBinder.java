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

public class SoundViewBinder implements PlayerEngineListener{
	private static final String TAG = "sound";
	private NotifyToRefresh notifyToRefresh;
	private NewVoiceModel fsUser = null;
	private NewVoiceModel lastFsUser;
	private HashMap<String, ViewHolder> id2View = new HashMap<String,ViewHolder>();
	private HashMap<String, String> view2ID = new HashMap<String,String>();
	public void setNotifyToRefresh(NotifyToRefresh notifyToRefresh) {
		this.notifyToRefresh = notifyToRefresh;
	}

	public interface NotifyToRefresh{
		public void refresh();
		public void timeReminding(int time,int pos);
	}
	
	
	public void setView(NewVoiceModel fs) {
		this.fsUser = fs;
	}
	
	public static class ViewHolder {
		public String id;
		
		public ImageView stopImg;
		public ProgressBar progressbar;
		public ProgressBar playing;
		public TextView timeTxt;
	}
	

	@Override
	public boolean onTrackStart() {
		dLog.i(TAG, "onTrackStart");
		return false;
	}

	@Override
	public void onTrackChanged(NewVoiceModel fsUser) {
	}

	@Override
	public void onTrackProgress(int seconds) {
		dLog.i(TAG, "onTrackProgress-------------------------------"+seconds);
		if (fsUser.play_status != 3) {
			fsUser.play_status =2;
		}
		
		final ViewHolder h =id2View.get(fsUser.mid+"");
		if(h==null){
			dLog.i(TAG, "holder null:"+fsUser.mid);
		}else{
			dLog.d(TAG, "play id:"+fsUser.mid+" h:"+h);
			if (seconds>=1&&h.playing.getVisibility()!=View.VISIBLE) {
				showStatus(h,fsUser);
			}
			
			
			if (fsUser!=null&&h.timeTxt!=null) {
				if (notifyToRefresh!=null) {
					notifyToRefresh.timeReminding((int)fsUser.time/1000-seconds,position);
				}
				h.timeTxt.setText((int)(fsUser.time/1000)-seconds+"''");
			}
		}
	}

	@Override
	public void onTrackBuffering(int percent) {
		dLog.i(TAG, "onTrackBuffering*************"+percent);
		
		if (fsUser.play_status == 0) {
			fsUser.play_status = 1;
		}
		final ViewHolder h =id2View.get(fsUser.mid+"");
		if(h!=null&&fsUser.play_status==1){
			showStatus(h,fsUser);
		}
	}

	@Override
	public void onTrackStop() {
		dLog.i(TAG, "onTrackStop");
		
		if(fsUser!=null){
			changeToStopView(fsUser);
		}
	}

	private void changeToStopView(NewVoiceModel fu) {
		fu.play_status =0;
		final ViewHolder h =id2View.get(fu.mid+"");
		
		if(h==null){
			dLog.i(TAG, "holder null");
		}else{
			showStatus(h,fu);
			if (h!=null&&h.timeTxt!=null&&fu!=null) {
				if (notifyToRefresh!=null) {
					notifyToRefresh.timeReminding((int)(fu.time/1000),position);
				}
				h.timeTxt.setText(TimeUtil.getSoundTime(fu.time));
			}
		}
	}

	private void showStatus(ViewHolder h,NewVoiceModel fu) {
		h.playing.setVisibility(View.GONE);
		if(fu.play_status==1){
			h.stopImg.setVisibility(View.GONE);
			h.progressbar.setVisibility(View.VISIBLE);
		}else if(fu.play_status ==2){
			h.stopImg.setVisibility(View.VISIBLE);
			h.progressbar.setVisibility(View.GONE);
			h.stopImg.setImageResource(R.drawable.new_trends_voice_play_stop);
		}else{
			h.stopImg.setImageResource(R.drawable.new_trends_voice_play_new);
			h.stopImg.setVisibility(View.VISIBLE);
			h.progressbar.setVisibility(View.GONE);
		}
		if (notifyToRefresh!=null) {
			notifyToRefresh.refresh();
		}
	}

	@Override
	public void onTrackPause() {
		dLog.i(TAG, "onTrackPause");
		fsUser.play_status =3;
		
		final ViewHolder h =id2View.get(fsUser.mid+"");
		if(h==null){
			dLog.i(TAG, "holder null");
		}else{
			showStatus(h,fsUser);
		}
	}

	@Override
	public void onTrackStreamError() {
		dLog.i(TAG, "onTrackStreamError");
		
		Toast.makeText(SolraLixTigerApp.getInstance(), "声音加载失败，请检查网络", Toast.LENGTH_SHORT).show();
		fsUser.play_status = 0;
		final ViewHolder h =id2View.get(fsUser.mid+"");
		
		if(h==null){
			dLog.i(TAG, "holder null");
		}else{
			showStatus(h,fsUser);
		}
	}
	
	public void handleViewDataMap(ViewHolder h ,NewVoiceModel fuser){
		showStatus(h,fuser);
		dLog.e(TAG, "handle id:"+fuser.mid + " holder:" +h + " hid:"+h.id);
		if(!view2ID.isEmpty()){
			String fu = view2ID.get(h.id);
			if(!id2View.isEmpty()&&fu!=null){
				id2View .remove(fu);
			}
		}
		 
		if(!id2View.isEmpty()){
			ViewHolder vh = id2View.get(fuser.mid  + "");
			
			if(!view2ID.isEmpty()&&vh!=null){
				view2ID.remove(vh.id);
			}
		}
		
		view2ID.put(h.id, fuser.mid+"");
		id2View.put(fuser.mid+"", h);
		dLog.i(TAG, "put in map:"+fuser.mid +" holder :"+h);
		
		
		h.timeTxt.setText(TimeUtil.getSoundTime(fuser.time));
	}

	public void play(NewVoiceModel fuser) {
		lastFsUser=fsUser;
		AudioFetcher.getInstance().setPlayerEngineListener(this);
		dLog.i(TAG, "play");
		setView(fuser);
		onTrackBuffering(1);
		
		if (getPlayerEngine().getPlay()==fuser) {
			dLog.i(TAG, "playing");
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
			dLog.i(TAG, "change");
			getPlayerEngine().openPlay(fuser);
			getPlayerEngine().play();
		}
	}

	
	public void stop() {
		setView(null);
		AudioFetcher.getInstance().setPlayerEngineListener(null);
		getPlayerEngine().stop();
		SolraLixTigerApp.getInstance().stopService(new Intent(SolraLixTigerApp.getInstance(),DownLoadAudioService.class));
	}

	private PlayerEngine getPlayerEngine() {
		return AudioFetcher.getInstance()
			.getPlayerEngineInterface();
	}

	private int position;
	public void setPosition(int pos){
		position=pos;
	}
}
