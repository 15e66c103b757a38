/*
 * Cache read callback for the organization screen: a cached page is shown first, then
 * refreshGroups runs whether or not the read succeeded.
 */
package com.solralix.tiger.chatroom;

import com.solralix.tiger.objectcache.GetCallback;
import com.solralix.tiger.entity.BeibeiBase;

final class OrganizationDataCallback implements GetCallback {

	final HaremOrganizationActivity activity;

	OrganizationDataCallback(HaremOrganizationActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFailure(Exception arg0) {
		activity.refreshGroups();
	}

	@Override
	public final void onSuccess(Object arg0) {
		BeibeiBase page = (BeibeiBase) arg0;
		if (page != null) {
			activity.showPage(page);
		}
		activity.refreshGroups();
	}

}
