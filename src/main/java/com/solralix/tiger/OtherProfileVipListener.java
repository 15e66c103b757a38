/*
 * Reacts to a status check on another user's profile. On status 200, an admin VIP type of 15 hides
 * privacyLayout, shows secretView and starts the privilege task on the pool. Other VIP types do
 * the same swap only when the profile is the viewer's own.
 */
package com.solralix.tiger;

import android.view.View;

import com.solralix.tiger.task.AsyncTaskExecutor;
import com.solralix.tiger.utils.AppUtils;

final class OtherProfileVipListener implements AppUtils.IntCallback {
	final OtherProfileActivity activity;

	OtherProfileVipListener(OtherProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResult(int status) {
		if (status == 200) {
			if (SolraLixTigerApp.getInstance().adminInfo.getVipType() == 15) {
				activity.privacyLayout.setVisibility(View.GONE);
				activity.secretView.setVisibility(View.VISIBLE);
				// The task is stored on the activity as an inner-class instance, created with
				// activity.new.
				activity.privilegeTask = activity.new PrivilegeTask();
				AsyncTaskExecutor.executeOnPool(activity.privilegeTask, new Void[] {});
			} else {
				// Compares the shown user's uid with muid; a null user leaves the views unchanged.
				if (activity.user != null && activity.user.uid == activity.muid) {
					activity.privacyLayout.setVisibility(View.GONE);
					activity.secretView.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
