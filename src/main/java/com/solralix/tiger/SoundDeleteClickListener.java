/*
 * Hides the recorded-voice row. If a draft exists and external storage is readable, it also
 * deletes the local file named by the URL of the draft's first sound.
 */
package com.solralix.tiger;

import android.view.View;

import com.solralix.tiger.utils.AppUtils;

import java.io.File;

final class SoundDeleteClickListener implements View.OnClickListener {

	final NewTrendsActivity activity;

	SoundDeleteClickListener(NewTrendsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.voiceLayout.setVisibility(View.GONE);
		if (activity.draft != null) {
			// The URL is used as a local file path; this expects the draft to hold at least one
			// sound.
			String path = activity.draft.other.sound.get(0).getUrl();
			if (AppUtils.isExternalStorageReadable()) {
				File voiceFile = new File(path);
				if (voiceFile.exists()) {
					voiceFile.delete();
				}
			}
		}
	}
}
