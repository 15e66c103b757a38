/*
 * Process-wide singleton that fronts voice playback. getDefaultPlayer returns a ServicePlayer
 * proxy that forwards calls to the real player registered through setPlayer; AudioPlayService
 * registers it on create and clears it on destroy. While no player is registered, the proxy starts
 * AudioPlayService by intent for play and for listener binding. The chosen voice and the listener
 * are kept here so that the service can pick them up when it starts.
 */
package com.solralix.tiger.audio.control;

import android.content.Intent;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.entity.NewVoiceModel;

public final class AudioPlayerRegistry {
    private static AudioPlayerRegistry instance = null;
    private AudioPlayer defaultPlayer;
    private AudioPlayer player;
    private PlaybackListener listener;

    private NewVoiceModel currentVoice = null;


    private AudioPlayerRegistry() {}

    /**
     * Created lazily on the first call.
     */
    public static AudioPlayerRegistry getInstance() {
        if (instance == null)
            instance = new AudioPlayerRegistry();
        return instance;
    }

    public final void setPlayer(AudioPlayer player) {this.player = player;}

    /**
     * Goes through the proxy, so the listener is stored in this registry and the service is asked
     * to rebind it.
     */
    public final void setListener(PlaybackListener listener) {
        getDefaultPlayer().setListener(listener);
    }

    public final AudioPlayer getDefaultPlayer() {
        if (defaultPlayer == null) {
            defaultPlayer = new ServicePlayer();
        }
        return defaultPlayer;
    }

    public final PlaybackListener getListener() {return listener;}

    final NewVoiceModel getCurrentVoice() {
        return currentVoice;
    }

    private final class ServicePlayer implements AudioPlayer {
        private void sendAction(String action) {
            Intent intent = new Intent(SolraLixTigerApp.getInstance(), AudioPlayService.class);
            intent.setAction(action);
            SolraLixTigerApp.getInstance().startService(intent);
        }

        @Override
        public final void setListener(PlaybackListener listener) {
            AudioPlayerRegistry.this.listener = listener;
            // The listener was just assigned, so this sends "bind_listener" whenever a player is
            // registered or the new listener is non-null. Clearing the listener while no player
            // exists therefore does not start the service.
            if (player != null || AudioPlayerRegistry.this.listener != null)
                sendAction("bind_listener");
        }

        @Override
        public final void setVoice(NewVoiceModel voice) {
            // The voice is kept here even when no player exists, so that a later play, or the
            // service when it starts, can apply it.
            currentVoice = voice;
            if (player != null) player.setVoice(voice);
        }

        @Override
        public final boolean isPlaying() {
            return player == null ? false : player.isPlaying();
        }

        @Override
        public final void pause() {
            if (player != null)
                player.pause();
        }

        @Override
        public final void play() {
            // With a registered player, this hands the stored voice to a player that has none and
            // then plays. Without one, it starts the service with "play", and the service copies
            // currentVoice into its new player before playing.
            if (player != null) {
                if (player != null) {
                    if (player.getVoice() == null && currentVoice != null)
                        player.setVoice(currentVoice);
                }
                player.play();
            }
            else
                sendAction("play");
        }

        @Override
        public final void stop() {
            if (player != null)
                player.stop();
        }

        @Override
        public final NewVoiceModel getVoice() {
            // Returns the voice stored here, which can differ from the voice the registered player
            // holds.
            return currentVoice;
        }
    }
}
