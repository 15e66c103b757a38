/*
 * Plays the first sound of the current draft, or shows a toast saying the sound could not be
 * loaded if the list is null or empty.
 */
package com.solralix.tiger;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.solralix.tiger.utils.AppUtils;

final class SoundPlayClickListener implements View.OnClickListener {

	final NewTrendsActivity activity;

	SoundPlayClickListener(NewTrendsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The draft and draft.other must be non-null here; only the sound list is checked.
		if (activity.draft.other.sound != null && activity.draft.other.sound.size() > 0) {
			activity.audioPlayer.play(activity.draft.other.sound.get(0));
		} else {
			final Context context = SolraLixTigerApp.getInstance();
			AppUtils.showToast(context, "声音获取失败！", Toast.LENGTH_SHORT);
		}
	}

}
