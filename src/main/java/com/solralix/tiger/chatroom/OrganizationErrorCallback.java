/*
 * Cache write callback for the organization screen that logs the message of a failed write and
 * does nothing on success.
 */
package com.solralix.tiger.chatroom;

import com.solralix.tiger.objectcache.PutCallback;
import com.solralix.tiger.utils.Logger;

final class OrganizationErrorCallback implements PutCallback {

	final HaremOrganizationActivity activity;

	OrganizationErrorCallback(HaremOrganizationActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFailure(Exception e) {
		Logger.info("========", e.getMessage());
	}

	@Override
	public final void onSuccess() {

	}

}
