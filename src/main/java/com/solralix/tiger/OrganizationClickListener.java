/*
 * Handles a tap on the user's own entry on the organization screen. In gong mode it opens myGong
 * as a group. Otherwise it opens myCreate either as a topic list or through the creations screen,
 * depending on its status.
 */
package com.solralix.tiger;

import android.content.Intent;
import android.view.View;

final class OrganizationClickListener implements View.OnClickListener {
	final OrganizationActivity activity;

	OrganizationClickListener(OrganizationActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.gongMode) {
			OrganizationActivity.openGroup(activity, activity.myGong);
		} else {
			Intent intent = new Intent();
			// Status 1 opens the topic list with a flag marking it as the user's own entry in use.
			// Any other status goes to the creations screen with muid and the pid.
			if (activity.myCreate.getStatus() == 1) {
				intent.setClass(activity, TopicListActivity.class);
				intent.putExtra("older", true);
				intent.putExtra("title", activity.myCreate.getName());
				intent.putExtra("pid", activity.myCreate.getPid());
				intent.putExtra("is_my_own_beiwo_and_already_in_use", true);
				activity.startActivity(intent);
			} else {
				MyCreationActivity.startCreations(activity,
						activity.muid, activity.myCreate.getPid());
			}
		}
	}
}
