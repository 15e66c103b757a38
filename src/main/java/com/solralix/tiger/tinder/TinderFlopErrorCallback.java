/*
 * Cache-write callback for the flop screen: success does nothing, and failure only logs the
 * exception message.
 */
package com.solralix.tiger.tinder;

import com.solralix.tiger.objectcache.PutCallback;
import com.solralix.tiger.utils.Logger;

final class TinderFlopErrorCallback implements PutCallback {
	final TinderFlopActivity activity;

	TinderFlopErrorCallback(TinderFlopActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onSuccess() {
	}

	@Override
	public final void onFailure(Exception e) {
		Logger.info("========", e.getMessage());
	}
}
