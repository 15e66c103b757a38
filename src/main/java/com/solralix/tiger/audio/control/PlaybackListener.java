/*
 * Receives playback events. onProgress gets whole seconds, which the tickers compute from a
 * millisecond position, and onBufferUpdate gets a percent.
 */
package com.solralix.tiger.audio.control;

import com.solralix.tiger.entity.NewVoiceModel;

public interface PlaybackListener {

    public void onStop();

    public void onVoiceChanged(NewVoiceModel voices);

    public void onProgress(int time);

    public void onPause();

    public void onBufferUpdate(int percent);

    public void onError();

}
