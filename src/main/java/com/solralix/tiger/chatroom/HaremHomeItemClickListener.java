/*
 * List tap handler on the home screen that opens the invite screen for the current group id when a
 * member taps the first data row.
 */
package com.solralix.tiger.chatroom;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class HaremHomeItemClickListener implements AdapterView.OnItemClickListener {

	final ActivityHaremHome activity;

	HaremHomeItemClickListener(ActivityHaremHome home) {
		this.activity = home;
	}

	@Override
	public final void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Header rows count in the list position, so they are subtracted; with one header, tap
		// position 1 becomes 0.
		position = position
				- activity.membersList.getRefreshableView()
						.getHeaderViewsCount();

		if (position == 0 && activity.isMember) {
			Intent invite = new Intent(activity,
					HaremInviteActivity.class);
			invite.putExtra("qid", activity.qid);
			activity.startActivity(invite);
		}
	}

}
