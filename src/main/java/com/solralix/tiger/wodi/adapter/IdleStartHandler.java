/*
 * Starts the adapter's fromVoiceAnimation once the message queue goes idle; returning false makes
 * the queue drop this handler after that one run.
 */
package com.solralix.tiger.wodi.adapter;

import android.os.MessageQueue;

final class IdleStartHandler implements MessageQueue.IdleHandler {
    final ChatAdapter adapter;

    IdleStartHandler(ChatAdapter adapter) {
        this.adapter = adapter;
    }

    @Override // android.os.MessageQueue.IdleHandler
    public final boolean queueIdle() {
        this.adapter.fromVoiceAnimation.start();
        return false;
    }
}
