/*
 * Drives MusicPlayerService's single MediaPlayer for one PlayItem at a time; the player and the
 * current and pending items are stored on the service, not here. openItem either pauses the item
 * that is already playing or builds a fresh player for it. It prefers a local copy of the file and
 * starts a background download for http sources. Playback only begins when MusicPreparedListener
 * calls play after asynchronous preparation. Each state change goes through service.setState,
 * which writes the item's state and broadcasts a list refresh: 5 after prepareAsync, 1 on play, 2
 * on pause and 0 on stop.
 */
package com.solralix.tiger.audio.control;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.service.DownLoadAudioService;
import com.solralix.tiger.task.TypeNamePair;
import com.solralix.tiger.tasks.TaskType;
import com.solralix.tiger.utils.AppUtils;
import com.solralix.tiger.utils.Logger;

import java.io.File;
import java.io.IOException;

final class MusicPlaybackController implements PlaybackController {

    final MusicPlayerService service;
    public PlaybackListener listener;
    /**
     * Created on the thread that constructs the service, so ProgressTicker runs on that thread's
     * looper.
     */
    Handler handler;

    MusicPlaybackController(MusicPlayerService service) {
        this.service = service;
        handler = new Handler();
        // progressTask is declared below without an initializer, so this assignment is the value
        // it keeps.
        progressTask = new ProgressTicker(this);

    }

    private Runnable progressTask;

    @Override
    public final PlayItem getCurrentItem() {
        return service.currentItem;
    }

    @Override
    public final void openItem(PlayItem item) {
        Logger.info(MusicPlayerService.TAG,"openVoice:");
        service.pendingItem = item;
        // True only when the requested item is the same object as the one currently open.
        boolean laying = service.currentItem == service.pendingItem;
        if (laying){
            Logger.info(MusicPlayerService.TAG,"isPlaying-----:");
            laying = service.mediaPlayer!=null?service.mediaPlayer.isPlaying():false;
            // Opening the item that is playing pauses it. When it is open but not playing, for
            // example already paused, the branch below rebuilds the player. A third tap on the
            // same item therefore restarts the track from the start rather than resuming it.
            if (laying) {
                pause();
            } else {
                // Same item but not playing: rebuilds without calling stop, releasing any existing
                // player first.
                if (service.currentItem != service.pendingItem) service.currentItem = service.pendingItem;
                if (service.currentItem != null && !TextUtils.isEmpty(service.currentItem.getUrl())) {
                    try {
                        Logger.info(MusicPlayerService.TAG,"build:"+service.currentItem.getUrl());

                        String sourcePath = service.currentItem.getUrl();
                        // getMediaFile maps the url to a local file; when that file exists, its
                        // path is played instead of the url.
                        File file = AppUtils.getMediaFile(service.currentItem.getUrl());
                        if (file.exists()) {
                            sourcePath = file.getAbsolutePath();
                        }
                        // Only when no local copy exists: a download of the url is started while
                        // playback streams from the url.
                        if (sourcePath.startsWith("http")) {
                            String http = service.currentItem.getUrl();
                            Intent intent = new Intent(SolraLixTigerApp.getInstance(), DownLoadAudioService.class);
                            TypeNamePair value = new TypeNamePair();
                            value.type = TaskType.TS_DOWNLOAD_AUDIO;
                            value.name = http;
                            intent.putExtra("task",value);
                            SolraLixTigerApp.getInstance().startService(intent);
                        }

                        Logger.info(MusicPlayerService.TAG,"sourcePath:"+sourcePath);
                        // The previous player is released before being replaced, because this
                        // branch does not go through stop.
                        if (service.mediaPlayer != null) service.mediaPlayer.release();
                        service.mediaPlayer = new MediaPlayer();
                        service.mediaPlayer.setOnCompletionListener(service.completionListener);
                        service.mediaPlayer.setOnPreparedListener(service.preparedListener);
                        service.mediaPlayer.setOnErrorListener(service.errorListener);
                        service.mediaPlayer.setDataSource(service, Uri.parse(sourcePath));
                        service.mediaPlayer.prepareAsync();
                        // State 5 marks the item as preparing; MusicPreparedListener later calls
                        // play, which sets state 1.
                        service.setState(5);
                        Logger.info(MusicPlayerService.TAG,"prepareAsync");
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        // An IllegalStateException goes through the error listener, which stops
                        // and releases playback.
                        service.errorListener.onError(service.mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                    }
                }
            }
        }else {
            // stop releases the player and sets currentItem to null, so the assignment below
            // always takes the pending item.
            stop();
            if (service.currentItem != service.pendingItem) service.currentItem = service.pendingItem;

            // A null item or an empty url leaves nothing open after the stop.
            if (service.currentItem != null && !TextUtils.isEmpty(service.currentItem.getUrl())) {

                try {
                    Logger.info(MusicPlayerService.TAG,"build:"+ service.currentItem.getUrl());
                    String sourcePath = service.currentItem.getUrl();
                    File file = AppUtils.getMediaFile(service.currentItem.getUrl());
                    if (file.exists()) {
                        sourcePath = file.getAbsolutePath();
                    }
                    if (sourcePath.startsWith("http")) {
                        String http = service.currentItem.getUrl();
                        Intent intent = new Intent(SolraLixTigerApp.getInstance(), DownLoadAudioService.class);
                        TypeNamePair value = new TypeNamePair();
                        value.type = TaskType.TS_DOWNLOAD_AUDIO;
                        value.name = http;
                        intent.putExtra("task",value);
                        SolraLixTigerApp.getInstance().startService(intent);
                    }
                    Logger.info(MusicPlayerService.TAG,"sourcePath:"+sourcePath);
                    // No release is needed here because stop has already released and cleared the
                    // player.
                    service.mediaPlayer = new MediaPlayer();
                    service.mediaPlayer.setOnCompletionListener(service.completionListener);
                    service.mediaPlayer.setOnPreparedListener(service.preparedListener);
                    service.mediaPlayer.setOnErrorListener(service.errorListener);
                    service.mediaPlayer.setDataSource(service, Uri.parse(sourcePath));
                    service.mediaPlayer.prepareAsync();
                    service.setState(5);
                    Logger.info(MusicPlayerService.TAG,"prepareAsync");
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    service.errorListener.onError(service.mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                }
            }
        }

    }

    @Override
    public final void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    @Override
    public final void pause() {
        if (service.mediaPlayer != null) {
            if (service.mediaPlayer.isPlaying())
                service.mediaPlayer.pause();
        }
        // State 2 is set even when nothing was playing, as long as an item is open.
        service.setState(2);
    }

    @Override
    public final void play() {
        if (service.mediaPlayer != null) {
            // Does nothing if no player is loaded or it is already playing. Removing the ticker
            // before posting it keeps a single progress loop.
            if (!service.mediaPlayer.isPlaying()){
                service.mediaPlayer.start();
                service.setState(1);
                Logger.info(MusicPlayerService.TAG,"play-----:");
                handler.removeCallbacks(progressTask);
                handler.post(progressTask);
            }
        }
    }

    @Override
    public final void stop() {
        Logger.info(MusicPlayerService.TAG,"stop-----:");
        // The state is set before currentItem is cleared, so the state and the broadcast still
        // reach the item being stopped.
        service.setState(0);
        if (service.mediaPlayer != null) {
            // stop throws if the player never finished preparing; the finally block releases it
            // regardless.
            try {
                service.mediaPlayer.stop();
            } catch (IllegalStateException ignored) {
            }finally {
                service.mediaPlayer.release();
                service.mediaPlayer=null;
                // Clearing currentItem makes the next openItem of the same item take the
                // different-item branch.
                service.currentItem=null;
            }
        }

    }
}
