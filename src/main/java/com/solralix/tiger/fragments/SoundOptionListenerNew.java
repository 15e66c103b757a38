/*
 * Passes the count chosen in a GiveFlowersDialog, together with the model the dialog was opened
 * for, to SoundActivityFragmentNew1.sendGift.
 */
package com.solralix.tiger.fragments;

import com.solralix.tiger.entity.ActivitySoundModel;
import com.solralix.ui.dialog.GiveFlowersDialog;

final class SoundOptionListenerNew implements GiveFlowersDialog.CountListener {
	final SoundActivityFragmentNew1 fragment;
	final ActivitySoundModel model;

	SoundOptionListenerNew(SoundActivityFragmentNew1 soundActivityFragment,
			ActivitySoundModel model) {
		this.fragment = soundActivityFragment;
		this.model = model;
	}

	public void onCountSelected(int count) {
		fragment.sendGift(count, model);
	}

}
