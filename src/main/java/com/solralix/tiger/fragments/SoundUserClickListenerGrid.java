/*
 * Launches TheGodMainActivity for the tapped ranking entry's uid, using the activity of
 * SoundActivityFragment reached through its RankAdapter.
 */
package com.solralix.tiger.fragments;

import android.view.View;

import com.solralix.tiger.TheGodMainActivity;
import com.solralix.tiger.entity.ActivitySoundModel;

final class SoundUserClickListenerGrid implements View.OnClickListener {
	final SoundActivityFragment.RankAdapter holder;
	final ActivitySoundModel model;

	SoundUserClickListenerGrid(SoundActivityFragment.RankAdapter rankAdapter, ActivitySoundModel model) {
		this.holder = rankAdapter;
		this.model = model;
	}

	public void onClick(View v) {
		TheGodMainActivity.launch(holder.fragment.getActivity(), model.uid);
	}
}
