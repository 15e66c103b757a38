/*
 * When a voice finishes, stops the VoicePlayer, which releases the MediaPlayer and sends onStop.
 */
package com.solralix.tiger.audio.control;

import android.media.MediaPlayer;

final class VoiceCompletionListener implements MediaPlayer.OnCompletionListener {
    final VoicePlayer player;

    VoiceCompletionListener(VoicePlayer player) {
        this.player = player;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        this.player.stop();
    }
}
