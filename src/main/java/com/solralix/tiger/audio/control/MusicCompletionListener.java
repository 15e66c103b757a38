/*
 * When a track ends, stops the controller, which sets state 0 and releases the MediaPlayer, and
 * then stops MusicPlayerService itself.
 */
package com.solralix.tiger.audio.control;

import android.media.MediaPlayer;

import com.solralix.tiger.utils.Logger;

final class MusicCompletionListener implements MediaPlayer.OnCompletionListener {
    final MusicPlayerService service;

    MusicCompletionListener(MusicPlayerService service) {
        this.service = service;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        Logger.info(MusicPlayerService.TAG,"onCompletion:"+mp);
        service.controller.stop();
        service.stopSelf();
    }
}
