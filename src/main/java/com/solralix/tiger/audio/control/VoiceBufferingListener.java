/*
 * Forwards the buffering percent of a voice's MediaPlayer to VoicePlayer's listener, and detaches
 * itself once buffering reaches 100 so no further updates are sent.
 */
package com.solralix.tiger.audio.control;

import android.media.MediaPlayer;

final class VoiceBufferingListener implements MediaPlayer.OnBufferingUpdateListener {
    final VoicePlayer.PreparedPlayer mediaPlayer;
    final VoicePlayer player;

    VoiceBufferingListener(VoicePlayer player, VoicePlayer.PreparedPlayer mediaPlayer) {
        this.player = player;
        this.mediaPlayer = mediaPlayer;
    }

    @Override
    public final void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Without a listener, updates are neither forwarded nor detached, so this listener stays
        // registered.
        if (this.player.listener != null) {
            this.player.listener.onBufferUpdate(percent);
            if (percent == 100) this.mediaPlayer.setOnBufferingUpdateListener(null);
        }
    }
}
