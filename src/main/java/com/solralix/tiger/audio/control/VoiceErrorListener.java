/*
 * Decides which MediaPlayer errors end voice playback. Ending playback means reporting onError and
 * stopping the VoicePlayer, and returning true.
 */
package com.solralix.tiger.audio.control;

import android.media.MediaPlayer;

final class VoiceErrorListener implements MediaPlayer.OnErrorListener {
    final VoicePlayer player;

    VoiceErrorListener(VoicePlayer player) {
        this.player = player;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        boolean handled = false;
        // These three codes end playback on the first occurrence.
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                handled = true;
                if (this.player.listener != null) this.player.listener.onError();
                this.player.stop();
                break;
            // For code -1, only the third error within a 1000 ms window ends playback. Errors at
            // 0, 400 and 800 ms count 1, 2 and 3 and stop on the third. lastErrorTime moves only
            // when a new window starts, so an error at 1200 ms resets the count to 1.
            case -1:
                final long clickTime=System.currentTimeMillis();
                if (clickTime-player.lastErrorTime>1000) {
                    player.errorCount=1;
                    player.lastErrorTime=clickTime;
                }else {
                    player.errorCount++;
                    if (player.errorCount>2) {
                        handled = true;
                        if (this.player.listener != null) this.player.listener.onError();
                        this.player.stop();
                    }
                }
                break;
            default:
                break;
        }
        // False for errors this listener lets pass; under the MediaPlayer contract the completion
        // listener then runs and stops the player.
        return handled;
    }
}
