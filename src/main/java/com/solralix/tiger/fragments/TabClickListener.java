/*
 * Switches SoundActivityFragmentNew1 between its two lists: the left title button selects the main
 * list and the right one the other, each swapping the button backgrounds, setting useMainList and
 * then calling showCurrentList to display the choice.
 */
package com.solralix.tiger.fragments;

import android.view.View;

import com.solralix.tiger.R;

final class TabClickListener implements View.OnClickListener{
	final SoundActivityFragmentNew1 fragment;

	TabClickListener(SoundActivityFragmentNew1 soundActivityFragment) {
		this.fragment = soundActivityFragment;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_LeftBtn:
			fragment.soundButton
					.setBackgroundResource(R.drawable.mygod_title_left_sel);
			fragment.rankButton
					.setBackgroundResource(R.drawable.mygod_title_right_btn);
			fragment.useMainList = true;
			fragment.showCurrentList();
			break;
		case R.id.top_RightBtn:
			fragment.soundButton
					.setBackgroundResource(R.drawable.mygod_title_left_btn);
			fragment.rankButton
					.setBackgroundResource(R.drawable.mygod_title_right_sel);
			fragment.useMainList = false;
			fragment.showCurrentList();
			break;
		}
	}

}
