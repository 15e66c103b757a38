/*
 * Plays the first voice of a sound entry through SoundActivityFragment's voicePlayer when tapped,
 * converting it with AppUtils.toVoiceModel.
 */
package com.solralix.tiger.fragments;

import android.view.View;
import android.widget.Toast;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.entity.ActivitySoundModel;
import com.solralix.tiger.utils.AppUtils;

final class SoundPlayClickListener implements View.OnClickListener{
	final SoundActivityFragment.SoundAdapter holder;
	final ActivitySoundModel model;
	SoundPlayClickListener(SoundActivityFragment.SoundAdapter soundAdapter, ActivitySoundModel model) {
		this.holder = soundAdapter;
		this.model = model;
	}

	public void onClick(View v) {
		// An empty fsUsers list or a null first element shows a failure toast instead of playing;
		// only element 0 is ever played.
		if (model.fsUsers.size() > 0 && model.fsUsers.get(0) != null) {
			holder.fragment.voicePlayer.play(AppUtils.toVoiceModel(model.fsUsers.get(0)));
		}else {
			AppUtils.showToast(SolraLixTigerApp.getInstance(), "声音获取失败！", Toast.LENGTH_SHORT);
		}
	}
}
