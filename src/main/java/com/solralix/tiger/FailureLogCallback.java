/*
 * Cache-put callback used by TheGodMainActivity: a failure only logs the exception's message, and
 * success is ignored.
 */
package com.solralix.tiger;

import com.solralix.tiger.objectcache.PutCallback;
import com.solralix.tiger.utils.Logger;

final class FailureLogCallback implements PutCallback {
	
	final TheGodMainActivity activity;

	FailureLogCallback(TheGodMainActivity activity) {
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
