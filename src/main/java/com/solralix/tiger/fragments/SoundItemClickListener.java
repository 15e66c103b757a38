/*
 * Opens ActivitySoundItem when an item of the fragment's alternate sound adapter is tapped,
 * passing the tapped model as the "sound" extra and the fragment's activity field as the
 * "activity" extra.
 */
package com.solralix.tiger.fragments;

import android.content.Intent;

import com.solralix.tiger.ActivitySoundItem;
import com.solralix.tiger.adapter.ActivitySoundAdapter;
import com.solralix.tiger.entity.ActivitySoundModel;

final class SoundItemClickListener implements ActivitySoundAdapter.OnItemClickListener {
	final SoundActivityFragmentNew1 fragment;

	SoundItemClickListener(SoundActivityFragmentNew1 soundActivityFragment) {
		this.fragment = soundActivityFragment;
	}

	public void onItemClick(int index) {
		Object object = fragment.altSoundAdapter.getItem(index);
		// Any item that is not an ActivitySoundModel makes the tap do nothing.
		if (object instanceof ActivitySoundModel) {
			Intent intent=new Intent(fragment.getActivity(), ActivitySoundItem.class);
			intent.putExtra("sound", (ActivitySoundModel)object);
			intent.putExtra("activity", fragment.activity);
			fragment.startActivity(intent);
		}
	}

}
