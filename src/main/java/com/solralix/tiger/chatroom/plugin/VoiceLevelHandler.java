/*
 * Turns the amplitude stored by AmplitudeMonitor into a volume icon whenever message 1 arrives.
 */
package com.solralix.tiger.chatroom.plugin;

import android.os.Handler;
import android.os.Message;

import com.solralix.tiger.R;

final class VoiceLevelHandler extends Handler {
	final VoiceRecordTouchListener owner;

	VoiceLevelHandler(VoiceRecordTouchListener owner) {
		// The no-argument constructor binds to the current thread's Looper, so the owner must be
		// built on a thread that has one.
		super();

		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case 1:
			// Bands are tested in order; for example, 5000 is above 3200 and at most 7000, so it
			// takes the third branch.
			if (owner.amplitude <= 400) {
				owner.voiceLayout.setVolumeLevel(R.drawable.voice_mac1);// 音量图标1
			} else if (owner.amplitude > 400 && owner.amplitude <= 3200) {
				owner.voiceLayout.setVolumeLevel(R.drawable.voice_mac3);// 音量图标2
			} else if (owner.amplitude > 3200 && owner.amplitude <= 7000) {
				owner.voiceLayout.setVolumeLevel(R.drawable.voice_mac3);// 音量图标3
			} else if (owner.amplitude > 7000) {
				owner.voiceLayout.setVolumeLevel(R.drawable.voice_mac4);// 最大音量图标
			}

			break;
		default:
			break;
		}
	}
}
