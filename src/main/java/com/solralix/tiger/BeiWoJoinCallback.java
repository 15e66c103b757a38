/*
 * Cache-put callback for BeiWoJoinActivity that only logs the exception message on failure and
 * does nothing on success.
 */
package com.solralix.tiger;

import com.solralix.tiger.objectcache.PutCallback;
import com.solralix.tiger.utils.Logger;

final class BeiWoJoinCallback implements PutCallback {
	
	final BeiWoJoinActivity activity;

	BeiWoJoinCallback(BeiWoJoinActivity activity) {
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
