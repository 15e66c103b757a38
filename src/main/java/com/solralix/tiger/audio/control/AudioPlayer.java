/*
 * Contract for a voice player: a voice is set first, then play, pause and stop act on it, and
 * events go to the listener.
 */
package com.solralix.tiger.audio.control;

import com.solralix.tiger.entity.NewVoiceModel;

public interface AudioPlayer {
    public void setListener(PlaybackListener listener);

    public void setVoice(NewVoiceModel voice);

    public boolean isPlaying();

    public void pause();

    public void play();

    public void stop();

    public NewVoiceModel getVoice();
}
