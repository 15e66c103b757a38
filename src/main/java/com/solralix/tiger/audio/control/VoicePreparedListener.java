/*
 * Marks the voice's MediaPlayer as prepared and calls VoicePlayer.play again. That call starts
 * playback if the voice is unchanged, or rebuilds the player if a different voice was set in the
 * meantime.
 */
package com.solralix.tiger.audio.control;

import android.media.MediaPlayer;

final class VoicePreparedListener implements MediaPlayer.OnPreparedListener {
    final VoicePlayer.PreparedPlayer mediaPlayer;
    final VoicePlayer player;

    VoicePreparedListener(VoicePlayer player, VoicePlayer.PreparedPlayer mediaPlayer) {
        this.player = player;
        this.mediaPlayer = mediaPlayer;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        this.mediaPlayer.preparing = false;
        this.player.play();
    }
}
