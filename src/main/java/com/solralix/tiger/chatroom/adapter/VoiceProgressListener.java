/*
 * Playback listener that reacts only to progress: each update stores the position in the adapter's
 * voicePlayOffset and redraws the list.
 */
package com.solralix.tiger.chatroom.adapter;

import com.solralix.tiger.audio.control.PlaybackListener;
import com.solralix.tiger.entity.NewVoiceModel;

final class VoiceProgressListener implements PlaybackListener {

	final ChatMessageAdapter holder;
	VoiceProgressListener(ChatMessageAdapter holder){
		this.holder = holder;
	}
	@Override
	public void onBufferUpdate(int percent) {
	}

	@Override
	public void onError() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onProgress(int progress) {
		// The offset is written before the refresh, so rows bound during that redraw read the new
		// value.
		holder.voicePlayOffset = progress;
		holder.notifyDataSetChanged();
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onVoiceChanged(NewVoiceModel voice) {
	}

}
