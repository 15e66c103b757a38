/*
 * Cache write callback for a tag's group list that logs the message of a failed write and ignores
 * success.
 */
package com.solralix.tiger.chatroom;

import com.solralix.tiger.objectcache.PutCallback;
import com.solralix.tiger.utils.Logger;

final class HaremTagsErrorCallback implements PutCallback {

	final HaremTagsActivity activity;

	HaremTagsErrorCallback(HaremTagsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFailure(Exception arg0) {
		Logger.info("========", arg0.getMessage());
	}

	@Override
	public final void onSuccess() {

	}

}
