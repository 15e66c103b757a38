/*
 * Click handler for a sound entry's buy control that opens SoundActivityFragment's vote dialog for
 * that entry's model, reaching the fragment through the adapter.
 */
package com.solralix.tiger.fragments;

import android.view.View;

import com.solralix.tiger.entity.ActivitySoundModel;

final class SoundBuyClickListener implements View.OnClickListener {
	final ActivitySoundModel model;
	final SoundActivityFragment.SoundAdapter holder;

	SoundBuyClickListener(SoundActivityFragment.SoundAdapter soundAdapter, ActivitySoundModel model) {
		this.holder = soundAdapter;
		this.model = model;
	}

	public void onClick(View v) {
		holder.fragment.showVoteDialog(model);
	}

}
