/*
 * Cache write callback for the tag search screen: a failed write only logs the exception message,
 * and a successful write does nothing.
 */
package com.solralix.tiger.chatroom;

import com.solralix.tiger.objectcache.PutCallback;
import com.solralix.tiger.utils.Logger;

final class HaremTagSearchErrorCallback implements PutCallback {

	final HaremTagSearchActivity activity;

	HaremTagSearchErrorCallback(HaremTagSearchActivity activity) {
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
