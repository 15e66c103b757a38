/*
 * Passes the flower count chosen in a GiveFlowersDialog, together with the model the dialog was
 * opened for, to SoundActivityFragment.sendFlowers.
 */
package com.solralix.tiger.fragments;

import com.solralix.tiger.entity.ActivitySoundModel;
import com.solralix.ui.dialog.GiveFlowersDialog;

final class SoundOptionListener implements GiveFlowersDialog.CountListener{
	final SoundActivityFragment fragment;
	final ActivitySoundModel model;
	SoundOptionListener(SoundActivityFragment soundActivityFragment, ActivitySoundModel model) {
		this.fragment = soundActivityFragment;
		this.model = model;
	}

	public void onCountSelected(int count) {
		fragment.sendFlowers(count, model);
	}

}
