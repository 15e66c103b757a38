/*
 * Cache-write callback. Success is ignored, and a failure only logs the exception message through
 * Logger.info, with nothing shown to the user.
 */
package com.solralix.tiger;

import com.solralix.tiger.objectcache.PutCallback;
import com.solralix.tiger.utils.Logger;

final class ErrorLogCallback implements PutCallback {

	final CommentTrendsLikeActivity activity;
	ErrorLogCallback( CommentTrendsLikeActivity activity ) {
		this.activity = activity;
	}

	@Override
	public void onSuccess() {

	}

	@Override
	public void onFailure( Exception e) {
		Logger.info("========", e.getMessage());
	}
}
