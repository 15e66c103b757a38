/*
 * Plays one voice at a time through a MediaPlayer subclass that records its voice and whether it
 * is still preparing. play builds that player lazily, preferring a local file over the url and
 * starting a background download for http sources. The prepared listener clears the preparing flag
 * and calls play again, and that second call starts playback and the progress ticker. release
 * stops and frees the player and cancels the ticker; stop also sends onStop. The listener classes
 * beside this one share its listener, handler and error-count fields.
 */
package com.solralix.tiger.audio.control;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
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

public class VoicePlayer implements AudioPlayer {

    private static final String TAG = VoicePlayer.class.getSimpleName();
    private NewVoiceModel voice = null;
    /**
     * Package-private for the listener classes; null means events are dropped.
     */
    PlaybackListener listener;

    Runnable progressTask = new VoiceProgressTicker(this);
    /**
     * Created in the constructor, so it posts to the looper of the thread that builds the player.
     */
    Handler handler;

    PreparedPlayer mediaPlayer;

    /**
     * lastErrorTime and errorCount are used only by VoiceErrorListener's 1000 ms error window.
     */
    long lastErrorTime=0L;

    long errorCount=0L;

    final class PreparedPlayer extends MediaPlayer {
        /**
         * True from prepareAsync until onPrepared. While it is true, play, pause and isPlaying
         * leave the MediaPlayer alone, since start and pause are invalid states before preparation
         * ends.
         */
        public boolean preparing = false;
        public NewVoiceModel voice;

        private PreparedPlayer() {}
    }

    public VoicePlayer() {
        handler = new Handler();
    }

    private PreparedPlayer createPlayer(final NewVoiceModel voice) {
        PreparedPlayer mediaPlayer = new PreparedPlayer();

        Logger.info(TAG, "build--fsUser.soundurl:" + voice.getUrl());
        String url = voice.getUrl();

        // A url that is already an absolute path under external storage is used as a file path
        // directly; any other url is mapped through getMediaFile.
        final boolean hasAudio=!TextUtils.isEmpty(url)&&url.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath());
        File file;

        if (hasAudio) {
            file = new File(url);
        }else {
            file = AppUtils.getMediaFile(url);
        }

        // An existing local copy wins. Otherwise an http url starts a download, and playback still
        // streams from the url.
        if (file!=null&&file.exists()){
            url = file.getAbsolutePath();
            Logger.info(TAG,"-----exists()");
        }else{
            if (!TextUtils.isEmpty(url)&&url.startsWith("http")){
                Logger.info(TAG,"-----todownload");
                Intent intent = new Intent(SolraLixTigerApp.getInstance(), DownLoadAudioService.class);
                TypeNamePair value = new TypeNamePair();

                value.type = TaskType.TS_DOWNLOAD_AUDIO;
                value.name = voice.getUrl();
                intent.putExtra("task", value);
                SolraLixTigerApp.getInstance().startService(intent);
            }
        }
        // Only a null voice url reaches here, because an existing file always gives a path. The
        // listener gets onError and onVoiceChanged, then stop sends onStop, and null is returned.
        if (url == null) {
            Logger.info(TAG,"-----sourcePath==null");
            if (listener != null) {
                listener.onError();
                listener.onVoiceChanged(voice);
            }
            this.stop();
        } else {
            try {
                mediaPlayer.setDataSource(url);
                mediaPlayer.voice = voice;

                mediaPlayer.setOnCompletionListener(new VoiceCompletionListener(this));
                mediaPlayer.setOnPreparedListener(new VoicePreparedListener(this, mediaPlayer));
                mediaPlayer.setOnBufferingUpdateListener(new VoiceBufferingListener(this, mediaPlayer));
                mediaPlayer.setOnErrorListener(new VoiceErrorListener(this));
                mediaPlayer.preparing = true;
                mediaPlayer.prepareAsync();
                // The listener learns of the new voice as soon as preparation begins, before any
                // sound plays.
                if (listener != null) listener.onVoiceChanged(voice);
                return mediaPlayer;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    private void release() {
        // The ticker is cancelled first, so no progress is reported for a released player.
        if (handler != null) handler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            try {
                // stop throws in some states, such as during preparation; the finally block
                // releases the player regardless.
                mediaPlayer.stop();
            } catch (IllegalStateException ignored) {
            } finally {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    @Override
    public final void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    @Override
    public final void setVoice(NewVoiceModel voice) {
        this.voice = voice;
    }

    @Override
    public final boolean isPlaying() {
        // A missing or still-preparing player counts as not playing.
        return mediaPlayer == null || mediaPlayer.preparing ? false : mediaPlayer.isPlaying();
    }

    @Override
    public final void pause() {
        if (mediaPlayer != null)
            if (!mediaPlayer.preparing)
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    if (listener != null) listener.onPause();
                }
    }

    @Override
    public final void play() {
        if (this.voice != null) {
            // Builds the player on first use; preparation is asynchronous, so this call usually
            // cannot start it yet.
            if (mediaPlayer == null) mediaPlayer = createPlayer(this.voice);
            if (mediaPlayer != null) {
                // Compares voices by mid. After setVoice(B) while A is loaded, play releases A and
                // builds B, and B then starts once its onPrepared calls play again.
                if (mediaPlayer.voice.mid != this.voice.mid) {
                    this.release();
                    mediaPlayer = createPlayer(this.voice);
                }
            }
            if (mediaPlayer != null)
                if (!mediaPlayer.preparing)
                    if (!mediaPlayer.isPlaying()) {
                        handler.removeCallbacks(progressTask);
                        // The first progress report comes one second after the start.
                        handler.postDelayed(progressTask, 1000);
                        mediaPlayer.start();
                    }
        }
    }

    @Override
    public final void stop() {
        // Completion and the error listener also end here, so each of them produces onStop.
        this.release();
        if (listener != null) listener.onStop();
    }

    @Override
    public final NewVoiceModel getVoice() {
        // Returns the voice set last, which may not yet be the voice loaded in the MediaPlayer.
        return voice;
    }
}
