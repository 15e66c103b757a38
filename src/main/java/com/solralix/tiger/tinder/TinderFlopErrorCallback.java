package com.solralix.tiger.tinder;

import com.solralix.tiger.cache.Callback;
import com.solralix.tiger.utils.Logger;

/**
 * Errors are only logged; success needs no action.
 */
final class TinderFlopErrorCallback implements Callback {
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
