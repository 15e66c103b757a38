/*
 * Relays each event from the service's voice player to whichever listener AudioPlayService holds
 * at the time. Because service.listener is read at each call, a listener rebound through
 * "bind_listener" takes effect without registering anything on the player again. While
 * service.listener is null, events are dropped.
 */
package com.solralix.tiger.audio.control;

import com.solralix.tiger.entity.NewVoiceModel;

final class ServicePlayerListener implements PlaybackListener {
    final AudioPlayService service;

    ServicePlayerListener(AudioPlayService service) {
        this.service = service;
    }

    @Override
    public final void onStop() {
        if(service.listener != null) service.listener.onStop();
    }

    @Override
    public final void onProgress(int time) {
        if(service.listener != null) service.listener.onProgress(time);
    }

    @Override
    public final void onVoiceChanged(NewVoiceModel voice) {
        if(service.listener != null) service.listener.onVoiceChanged(voice);
    }

    @Override
    public final void onPause() {
        if(service.listener != null) service.listener.onPause();
    }

    @Override
    public final void onBufferUpdate(int percent) {
        if(service.listener != null) service.listener.onBufferUpdate(percent);
    }

    @Override
    public final void onError() {
        if(service.listener != null) service.listener.onError();
    }
}
