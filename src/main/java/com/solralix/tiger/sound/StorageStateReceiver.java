/*
 * BroadcastReceiver tied to an ActivityRecorder that reacts to two storage actions and ignores
 * every other action.
 */
package com.solralix.tiger.sound;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Drops the recording when the external storage is ejected, and refreshes the screen when storage
 * comes back.
 */
final class StorageStateReceiver extends BroadcastReceiver {

	final ActivityRecorder activity;

	StorageStateReceiver(ActivityRecorder activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_MEDIA_EJECT.equals(intent.getAction())) {
			// delete stops any recording or playback and removes the sample file.
			activity.engine.delete();
		} else if (Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {
			activity.updateUi();
		}
	}
}
