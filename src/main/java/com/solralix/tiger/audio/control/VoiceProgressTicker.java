/*
 * Reports the voice position in whole seconds once a second while a listener is set. release
 * removes it from the handler, so it stops with the player.
 */
package com.solralix.tiger.audio.control;

final class VoiceProgressTicker implements Runnable {
    final VoicePlayer player;

    VoiceProgressTicker(VoicePlayer player) {
        this.player = player;
    }

    @Override
    public final void run() {
        if (this.player.listener != null) {
            if (player.mediaPlayer != null)
                this.player.listener.onProgress(player.mediaPlayer.getCurrentPosition() / 1000);
            this.player.handler.postDelayed(player.progressTask, 1000);
        }
    }
}
