/*
 * On a MediaPlayer error, stops playback and releases the player through the controller while
 * leaving the service running.
 */
package com.solralix.tiger.audio.control;

import android.media.MediaPlayer;

import com.solralix.tiger.utils.Logger;

final class MusicErrorListener implements MediaPlayer.OnErrorListener {
    final MusicPlayerService service;

    MusicErrorListener(MusicPlayerService service) {
        this.service = service;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.info(MusicPlayerService.TAG,"onError:"+mp);
        service.controller.stop();
        // Returning false reports the error as unhandled; under the MediaPlayer contract the
        // completion listener is then called.
        return false;
    }
}
