/*
 * Keeps one shared audio controller whose PlayerEngine proxy, returned by
 * getPlayerEngineInterface, forwards calls to the engine registered through
 * setConcretePlayerEngine. While no engine is registered, pause and stop do nothing and isPlaying
 * reports false. In that state play and setListener start AudioPlayService with an action string
 * instead. The chosen voice and listener are kept in this singleton's fields, where fetchPlay and
 * fetchPlayerEngineListener return them. A voice opened before an engine exists is handed to that
 * engine on the next play.
 */
package com.solralix.tiger.audio.control;

import android.content.Intent;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.entity.NewVoiceModel;

public class AudioFetcher {
	
	/**
	 * Null until setConcretePlayerEngine is called; every proxy method checks it first.
	 */
	private PlayerEngine mServicePlayerEngine;
	private PlayerEngineListener mPlayerEngineListener;
	private PlayerEngine mIntentPlayerEngine;
	private static AudioFetcher audioFetcher=null;
	private AudioFetcher(){};
	
	/**
	 * Created on the first call; later calls return the same instance.
	 */
	public static AudioFetcher getInstance(){
		if(audioFetcher==null){
			audioFetcher=new AudioFetcher();
		}
		return audioFetcher;
	}
	
	public void setConcretePlayerEngine(PlayerEngine pe) {
		mServicePlayerEngine = pe;
	}
	
	public PlayerEngine getPlayerEngineInterface() {
		if (mIntentPlayerEngine == null) {
			mIntentPlayerEngine = new IntentPlayerEngine();
		}
		return mIntentPlayerEngine;
	}
	
	/**
	 * Goes through the proxy, so the listener lands in mPlayerEngineListener and may start the
	 * service; it is not passed to mServicePlayerEngine here.
	 */
	public void setPlayerEngineListener(PlayerEngineListener playerEngineListener) {
		getPlayerEngineInterface().setListener(playerEngineListener);
	}
	
	public PlayerEngineListener fetchPlayerEngineListener() {
		return mPlayerEngineListener;
	}

	
	private NewVoiceModel mFSUser=null;
	/**
	 * Returns the voice last given to the proxy's openPlay, or null before any.
	 */
	NewVoiceModel fetchPlay()
	{
		return mFSUser;
	}
	private class IntentPlayerEngine implements PlayerEngine {

		@Override
		public boolean isPlaying() {
			return (mServicePlayerEngine == null) ? (false) : (mServicePlayerEngine.isPlaying());
		}

		@Override
		public void pause() {
			if (mServicePlayerEngine != null) {
				mServicePlayerEngine.pause();
			} 
		}

		@Override
		public void play() {
			if (mServicePlayerEngine != null) {
				// Runs before play so that an engine registered after openPlay still receives the
				// voice.
				playlistCheck();
				mServicePlayerEngine.play();
			} else {
				startAction("play");
			}
		}

		@Override
		public void setListener(
				PlayerEngineListener playerEngineFSUserlistener) {
			mPlayerEngineListener = playerEngineFSUserlistener;
			// Starts the service when either value is set, so clearing the listener with null
			// still does so once an engine exists.
			if (mServicePlayerEngine != null || mPlayerEngineListener != null) {
				startAction("bind_listener");
			}
		}

		@Override
		public void stop() {
			if (mServicePlayerEngine != null) {
				mServicePlayerEngine.stop();
			}
		}

		//start the service 
		private void startAction(String action) {
			Intent intent=new Intent(SolraLixTigerApp.getInstance(),AudioPlayService.class);
			intent.setAction(action);
			// tells the service that the engine asked, not AudioPlayerRegistry
			intent.putExtra("engine", true);
			SolraLixTigerApp.getInstance().startService(intent);
		}
		
		//if the service has nothing opened yet, hand it the stored voice
		private void playlistCheck() {
			// Only fills an empty engine; an engine already holding a voice keeps it.
			if(mServicePlayerEngine!=null&&mServicePlayerEngine.getPlay()==null&&fetchPlay()!=null)
			{
				mServicePlayerEngine.openPlay(fetchPlay());
			}
		}

		@Override
		public void openPlay(NewVoiceModel fsuser) {
			// Stored even without an engine so playlistCheck can hand it over later.
			mFSUser=fsuser;
			if(mServicePlayerEngine!=null)
				mServicePlayerEngine.openPlay(fsuser);
		}

		@Override
		public NewVoiceModel getPlay() {
			return mFSUser;
		}
		
	}
}
