/*
 * Switches the multi-player detail screen between two lists that share one pull-to-refresh view.
 * It does this by swapping adapters and the pressed and normal tab backgrounds.
 */
package com.solralix.tiger;

import android.view.View;

final class OneGameMultiTabClickListener implements View.OnClickListener {

	final OneGameMultiActivityDetail activity;

	OneGameMultiTabClickListener(OneGameMultiActivityDetail activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_LeftBtn:
			activity.leftButton.setBackgroundResource(R.drawable.mygod_title_left_sel);
			activity.rightButton.setBackgroundResource(R.drawable.mygod_title_right_btn);
			activity.listView.getRefreshableView().setAdapter(activity.adapter);
			break;

		case R.id.top_RightBtn:
			// The second list is built lazily on the first right-tab click; once secondLoader is
			// set, later clicks reuse it.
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
