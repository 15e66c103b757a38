/*
 * Starts music as soon as the asynchronous preparation begun by openItem finishes, by calling the
 * controller's play, which sets state 1 and starts the progress ticker.
 */
package com.solralix.tiger.audio.control;

import android.media.MediaPlayer;

import com.solralix.tiger.utils.Logger;

final class MusicPreparedListener implements MediaPlayer.OnPreparedListener {
    final MusicPlayerService service;

    MusicPreparedListener(MusicPlayerService service) {
        this.service = service;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        Logger.info(MusicPlayerService.TAG,"onPrepared:"+mp);
        service.controller.play();
    }
}
