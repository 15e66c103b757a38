/*
 * Plays one NewVoiceModel at a time through a MediaPlayer subclass. openPlay only records the
 * voice. play builds a player for it, or rebuilds one when the mid differs, and preparation runs
 * asynchronously; onPrepared calls play again to actually start. An existing local file is
 * preferred; otherwise the url is streamed and a download is requested from DownLoadAudioService.
 * Progress goes to the listener once a second through the Handler. Completion and fatal errors
 * call stop, which releases the player and reports onTrackStop.
 */
package com.solralix.tiger.audio.control;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.entity.NewVoiceModel;
import com.solralix.tiger.service.DownLoadAudioService;
import com.solralix.tiger.task.TypeNamePair;
import com.solralix.tiger.tasks.TaskType;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.Logger;

import java.io.File;
import java.io.IOException;

public class PlayerEngineImpl implements PlayerEngine{
	private static final String TAG = PlayerEngineImpl.class.getSimpleName();

    private NewVoiceModel fsUser=null;

	private PlayerEngineListener mPlayerEngineListener;

	private InternalMediaPlayer mCurrentMediaPlayer;

	/**
	 * Reports whole seconds, e.g. 2500 ms gives 2; it reposts itself only while a listener is set,
	 * so a null listener ends the loop.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		@Override
		public void run() {
			if (mPlayerEngineListener != null) {
				if(mCurrentMediaPlayer!=null)
				   mPlayerEngineListener.onTrackProgress(mCurrentMediaPlayer.getCurrentPosition()/1000);
				mHandler.postDelayed(this,1000);
			}
		}
	};
	
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the constructor must
     * run on a thread that has one.
     */
    private Handler mHandler;	

	/**
	 * Start of the current window for error code -1 failures and the count inside it.
	 */
	private long mLastFailTime = 0;
	private long mTimesFailed = 0;
	
	private static final long FAIL_TIME_FRAME = 1000;
	private static final int ACCEPTABLE_FAIL_NUMBER = 2;
	
	public PlayerEngineImpl() {
		mHandler = new Handler();
	}
	
	@Override
	public void pause() {
		// Acts only on a prepared, playing player, so onTrackPause is not sent in other states.
		if (mCurrentMediaPlayer != null && !mCurrentMediaPlayer.preparing && mCurrentMediaPlayer.isPlaying()) {
			mCurrentMediaPlayer.pause();
			if (mPlayerEngineListener != null)
				mPlayerEngineListener.onTrackPause();
		}
	}

	@Override
	public void play() {
		if(fsUser==null) return;
		
		// build returns null when there is no source or setDataSource fails; then nothing starts.
		if(mCurrentMediaPlayer==null) mCurrentMediaPlayer = build(fsUser);
		
		// A different mid means openPlay chose another voice, so the old player is released first.
		if (mCurrentMediaPlayer != null && mCurrentMediaPlayer.fsUser.mid!=fsUser.mid) {
			cleanUp();
			mCurrentMediaPlayer = build(fsUser);
		}
		// Skipped while preparing; onPrepared clears the flag and calls play, which reaches here.
		// Removing callbacks first keeps a single progress loop.
		if (mCurrentMediaPlayer != null && !mCurrentMediaPlayer.preparing && !mCurrentMediaPlayer.isPlaying()) {
			mHandler.removeCallbacks(mUpdateTimeTask);
			mHandler.postDelayed(mUpdateTimeTask,1000);
			mCurrentMediaPlayer.start();
		}
	}

	/**
	 * preparing is true from prepareAsync until onPrepared.
	 */
	private class InternalMediaPlayer extends MediaPlayer {
		public NewVoiceModel fsUser = null;
		public boolean preparing = false;
	}

	private InternalMediaPlayer build(NewVoiceModel fsuser) {
		InternalMediaPlayer player = new InternalMediaPlayer();
		Logger.info(TAG,"build--fsUser.soundurl:" + fsuser.getUrl());
		String sourcePath = fsuser.getUrl();
		File file = getLocalPath1(sourcePath);
		if(file!=null&&file.exists())
		{
			sourcePath=file.getAbsolutePath();
			Logger.info(TAG,"-----exists()");
		}else 
		{
			// The download runs in the background, but this call still streams from the http url.
			if(!TextUtils.isEmpty(sourcePath)&&sourcePath.startsWith("http"))
			{
				Logger.info(TAG,"-----todownload");
				Intent intent=new Intent(SolraLixTigerApp.getInstance(),DownLoadAudioService.class);
				TypeNamePair task = new TypeNamePair();
				task.type = TaskType.TS_DOWNLOAD_AUDIO;
				task.name = sourcePath;
				intent.putExtra("task", task);
				SolraLixTigerApp.getInstance().startService(intent);
			}
		}
		// Null only when the voice's url is null; an existing file yields its absolute path.
		if (sourcePath == null) {
			Logger.info(TAG,"-----sourcePath==null");
			if(mPlayerEngineListener != null){
				mPlayerEngineListener.onTrackStreamError();
				mPlayerEngineListener.onTrackChanged(fsuser);
			}
            stop();
			return null;
		} else {
			try {
				player.setDataSource(sourcePath);
				player.fsUser = fsuser;
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer player) {
						stop();
					}
				});
				// Final copy so the anonymous listeners can clear this player's fields.
				final InternalMediaPlayer playerCopy = player;
				player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						playerCopy.preparing = false;
						play();
					}
				});
				player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
					@Override
					public void onBufferingUpdate(MediaPlayer mp, int percent) {
						if (mPlayerEngineListener != null) {
							mPlayerEngineListener.onTrackBuffering(percent);
							// After reaching 100 percent, no further buffering callbacks arrive.
							if (percent == 100) {
								playerCopy.setOnBufferingUpdateListener(null);
							}
						}
					}
				});
				player.setOnErrorListener(new MediaPlayer.OnErrorListener() {

					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						// For -1 the window is measured from its first failure: failures at 0, 400
						// and 800 ms count 1, 2, 3, and the third exceeds 2 and stops. Unhandled
						// codes return false, so MediaPlayer then calls onCompletion, which also
						// stops.
						switch (what) {
							case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
							case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
							case MediaPlayer.MEDIA_ERROR_UNKNOWN: {
								if (mPlayerEngineListener != null) {
									mPlayerEngineListener.onTrackStreamError();
								}
								stop();
								return true;
							}
						// repeated failures within FAIL_TIME_FRAME stop playback
						case -1: {
							long currentTime = System.currentTimeMillis();
							if (currentTime - mLastFailTime > FAIL_TIME_FRAME) {
								mTimesFailed = 1;
								mLastFailTime = currentTime;
							} else {
								mTimesFailed++;
								if (mTimesFailed > ACCEPTABLE_FAIL_NUMBER) {
									if (mPlayerEngineListener != null) {
										mPlayerEngineListener
												.onTrackStreamError();
									}
									stop();
									return true;
								}
							}
						}
						}

						return false;
					}
				});

				// Set before prepareAsync so play, pause and isPlaying leave the player alone
				// until it is ready.
				player.preparing = true;
				player.prepareAsync();
				if (mPlayerEngineListener != null){
					mPlayerEngineListener.onTrackChanged(fsuser);
				}
				
				return player;

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Reached only after one of the caught exceptions.
		player.release();
		return null;
	}
	
	private File getLocalPath1(String soundUrl){
		// Local paths map directly to a File; otherwise AppUtils.getMediaFile may give null.
		return AppUtils.isLocalPath(soundUrl) ? (new File(soundUrl)) : (AppUtils.getMediaFile(soundUrl));
	}

	@Override
	public void stop() {
		cleanUp();
		if (mPlayerEngineListener != null)
			mPlayerEngineListener.onTrackStop();
	}

	private void cleanUp() {

		if (mHandler != null) {
			mHandler.removeCallbacks(mUpdateTimeTask);
		}

		if (mCurrentMediaPlayer != null) {
			try {
				// stop can throw IllegalStateException in some states; it is ignored so release
				// and nulling always run.
				mCurrentMediaPlayer.stop();
			} catch (IllegalStateException e) {
			} finally {
				mCurrentMediaPlayer.release();
				mCurrentMediaPlayer = null;
			}
		}

	}

	@Override
	public boolean isPlaying() {
		return mCurrentMediaPlayer != null && !mCurrentMediaPlayer.preparing ? mCurrentMediaPlayer.isPlaying() : false;
	}

	@Override
	public void setListener(PlayerEngineListener pe) {
		mPlayerEngineListener = pe;
	}

	@Override
	public void openPlay(NewVoiceModel voice) {
		// Does not touch the current player; the switch happens on the next play through the mid
		// comparison.
		this.fsUser = voice;
	}

	@Override
	public NewVoiceModel getPlay() {
		return fsUser;
	}

}
