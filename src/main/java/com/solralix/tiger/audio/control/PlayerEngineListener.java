/*
 * Callbacks through which an engine reports track changes, buffering percent, progress in seconds,
 * pause, stop and stream errors.
 */
package com.solralix.tiger.audio.control;

import com.solralix.tiger.entity.NewVoiceModel;

public interface PlayerEngineListener {
	public boolean onTrackStart();

	public void onTrackPause();

	public void onTrackStop();

	public void onTrackProgress(int progress);

	public void onTrackChanged(NewVoiceModel fsuser);

	public void onTrackBuffering(int percent);

	public void onTrackStreamError();
}
