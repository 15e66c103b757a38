/*
 * Switches SoundActivityFragment's list between its sound and ranking tabs: the left and right
 * title buttons swap their selected backgrounds, set rankMode and put the matching adapter on the
 * shared list view.
 */
package com.solralix.tiger.fragments;

import android.view.View;

import com.solralix.tiger.R;

final class SoundTabClickListener implements View.OnClickListener {
	final SoundActivityFragment fragment;

	SoundTabClickListener(SoundActivityFragment fragment) {
		this.fragment = fragment;
	}

	public final void onClick(View view) {
		switch (view.getId()) {
		// Views with any other id return without changing anything.
		default:
			return;
		case R.id.top_LeftBtn:
			fragment.soundButton.setBackgroundResource(R.drawable.mygod_title_left_sel);
			fragment.rankButton.setBackgroundResource(R.drawable.mygod_title_right_btn);
			fragment.rankMode = false;
			fragment.listView.setAdapter(fragment.soundAdapter);
			break;
		case R.id.top_RightBtn:
			fragment.soundButton.setBackgroundResource(R.drawable.mygod_title_left_btn);
			fragment.rankButton.setBackgroundResource(R.drawable.mygod_title_right_sel);
			fragment.rankMode = true;
			fragment.listView.setAdapter(fragment.rankAdapter);
		}
		return;
	}
}
