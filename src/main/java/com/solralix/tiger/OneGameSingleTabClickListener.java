/*
 * Switches the single-player detail screen between two lists on one pull-to-refresh view. It swaps
 * adapters and tab backgrounds, and sets the loaded flag that OneGameSingleFansItemClickListener
 * checks before handling row taps.
 */
package com.solralix.tiger;

import android.view.View;

final class OneGameSingleTabClickListener implements View.OnClickListener {

	final OneGameSingleActivityDetail activity;

	OneGameSingleTabClickListener(OneGameSingleActivityDetail activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_LeftBtn:
			// Set before the adapter swap so row clicks are accepted as soon as the left list
			// shows.
			activity.loaded = true;
			activity.leftButton.setBackgroundResource(R.drawable.mygod_title_left_sel);
			activity.rightButton.setBackgroundResource(R.drawable.mygod_title_right_btn);
			activity.listView.getRefreshableView().setAdapter(activity.adapter);
			break;

		case R.id.top_RightBtn:
			activity.loaded = false;
			// The second list is created only on its first use.
			if (activity.secondLoader == null) {
				activity.initSecondList();
			}
			activity.leftButton.setBackgroundResource(R.drawable.mygod_title_left_btn);
			activity.rightButton.setBackgroundResource(R.drawable.mygod_title_right_sel);
			activity.listView.getRefreshableView().setAdapter(activity.secondAdapter);
			break;

		default:
			break;
		}
	}

}
