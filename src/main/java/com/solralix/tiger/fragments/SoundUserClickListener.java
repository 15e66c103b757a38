/*
 * Launches TheGodMainActivity for the tapped entry's uid, using the activity of
 * SoundActivityFragment reached through its SoundAdapter.
 */
package com.solralix.tiger.fragments;

import android.view.View;

import com.solralix.tiger.TheGodMainActivity;
import com.solralix.tiger.entity.ActivitySoundModel;

final class SoundUserClickListener implements View.OnClickListener{
	final SoundActivityFragment.SoundAdapter holder;
	final ActivitySoundModel model;
	SoundUserClickListener(SoundActivityFragment.SoundAdapter soundAdapter, ActivitySoundModel model) {
		this.holder = soundAdapter;
		this.model = model;
	}

	public void onClick(View v) {
		TheGodMainActivity.launch(holder.fragment.getActivity(), model.uid);
	}

}
