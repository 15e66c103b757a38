/*
 * Switches the picture screen between its grid tab and its rank tab. It swaps the button
 * backgrounds, sets isRank and puts the matching adapter on the shared list view.
 */
package com.solralix.tiger.fragments;

import android.view.View;

import com.solralix.tiger.R;

final class TitleSwitchClickListener implements View.OnClickListener{
	final PicActivityFragment fragment;
	TitleSwitchClickListener(PicActivityFragment f){
		fragment =f;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_LeftBtn:
			// The grid tab always hides the title and shows gridAdapter.
			fragment.titleText.setVisibility(View.GONE);
			fragment.leftButton.setBackgroundResource(R.drawable.mygod_title_left_sel);
			fragment.rightButton.setBackgroundResource(R.drawable.mygod_title_right_btn);
			fragment.isRank = false;
			fragment.listView.setAdapter(fragment.gridAdapter);

			break;
		case R.id.top_RightBtn:

			fragment.leftButton.setBackgroundResource(R.drawable.mygod_title_left_btn);
			fragment.rightButton.setBackgroundResource(R.drawable.mygod_title_right_sel);
			fragment.isRank = true;
			// getIsDaBiao picks the rank adapter: 0 uses rankAdapter and 1 uses rankListAdapter,
			// possibly showing the title. Any other value changes the buttons and isRank but keeps
			// the current adapter.
			if(fragment.activity.getIsDaBiao() == 0) {
				fragment.listView.setAdapter(fragment.rankAdapter);
			}else if(fragment.activity.getIsDaBiao() == 1) {
				if(!fragment.titleText.getText().equals("")) {
					fragment.titleText.setVisibility(View.VISIBLE);
				}
				fragment.listView.setAdapter(fragment.rankListAdapter);
				fragment.rankListAdapter.notifyDataSetChanged();
			}

		
			break;

		default:
			break;
		}		
	}

}
