/*
 * Click handler for a sound entry's buy control that opens SoundActivityFragmentNew1's gift dialog
 * for that entry's model, reaching the fragment through the adapter.
 */
package com.solralix.tiger.fragments;

import android.view.View;

import com.solralix.tiger.entity.ActivitySoundModel;

final class SoundBuyClickListenerNew implements View.OnClickListener {
	final ActivitySoundModel model;
	final SoundActivityFragmentNew1.SoundAdapter holder;

	SoundBuyClickListenerNew(SoundActivityFragmentNew1.SoundAdapter soundAdapter, ActivitySoundModel model) {
		this.holder = soundAdapter;
		this.model = model;
	}

	public void onClick(View v) {
		holder.fragment.showGiftDialog(model);
	}

}
