/*
 * A lazily built process-wide singleton that, on each sent message, reads the sound setting and,
 * if it is on, asks the AudioManager to play the standard key-click effect.
 */
package com.solralix.tiger.utils;

import android.content.Context;
import android.media.AudioManager;

/**
 * Gives the sound feedback of a sent message: the key click, if the user keeps sounds on
 * (the "soundCheckbox" setting, on by default).
 */
public final class SendFeedbackHelper {
	private static SendFeedbackHelper instance;
	private final Context context;

	private SendFeedbackHelper(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the application context, so no activity is held.
	 */
	public static synchronized SendFeedbackHelper getInstance(Context context) {
		// Synchronized so only one instance is built. Later calls ignore their context argument.
		if (instance == null) {
			instance = new SendFeedbackHelper(context.getApplicationContext());
		}
		return instance;
	}

	public void onMessageSend() {
		// The setting is read again on every send, so a change in settings takes effect on the
		// next message without any reset.
		if (new SharedPreferencesHelper(context).getBoolean(SharedPreferencesHelper.soundCheckbox, true)) {
			AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			// If the audio service is not available, the click is skipped.
			if (audio != null) {
				audio.playSoundEffect(AudioManager.FX_KEY_CLICK);
			}
		}
	}
}
