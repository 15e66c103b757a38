package com.solralix.tiger.fragments;

import com.solralix.tiger.entity.ActivitySoundModel;
import com.solralix.ui.dialog.FlowerCountDialog;

/**
 * Passes the count chosen in the dialog to the fragment for this item.
 */
final class SoundOptionListenerNew implements FlowerCountDialog.CountListener {
	final SoundActivityFragmentNew1 fragment;
	final ActivitySoundModel model;

	SoundOptionListenerNew(SoundActivityFragmentNew1 soundActivityFragment,
			ActivitySoundModel model) {
		this.fragment = soundActivityFragment;
		this.model = model;
	}

	public void onCountSelected(int count) {
		SoundActivityFragmentNew1.access$4100(fragment, count, model);
	}

}
