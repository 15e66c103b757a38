/*
 * Acts only on playback progress: each update is stored in the adapter's playedSeconds and the
 * list is redrawn. Error, pause, stop, buffer and voice-change events do nothing.
 */
package com.solralix.tiger.adapter;

import android.util.Log;

import com.solralix.tiger.audio.control.PlaybackListener;
import com.solralix.tiger.entity.NewVoiceModel;

final class PrivateMessageVoiceListener implements PlaybackListener {
	final DialogueAdapter adapter;

	PrivateMessageVoiceListener(DialogueAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onError() {
		
	}

	@Override
	public final void onPause() {
		
	}

	@Override
	public final void onStop() {
		
	}

	@Override
	public final void onBufferUpdate(int percent) {
	}

	@Override
	public final void onProgress(int progress) {
		Log.w("ZiPaiPrivateMessageAdapter------>", "xxx" + progress);
		// Redrawing on each update lets the playing row rebind with the new value.
		adapter.playedSeconds = progress;
		adapter.notifyDataSetChanged();
	}

	@Override
	public final void onVoiceChanged(NewVoiceModel currentModel) {

	}
}
