/*
 * Reports the music position in whole seconds to the controller's listener once a second,
 * rescheduling itself on the controller's handler; for example, 2500 ms is reported as 2.
 */
package com.solralix.tiger.audio.control;

final class ProgressTicker implements Runnable {
    final MusicPlaybackController controller;

    ProgressTicker(MusicPlaybackController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        // With no listener the loop ends without rescheduling, and only the next play posts it
        // again.
        if (this.controller.listener != null) {
            if (controller.service.mediaPlayer != null)
                this.controller.listener.onProgress(controller.service.mediaPlayer.getCurrentPosition() / 1000);
            this.controller.handler.postDelayed(this, 1000);
        }
    }
}
