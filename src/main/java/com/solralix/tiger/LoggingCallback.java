/*
 * Put callback for an object-cache write from BeiWoMemberActivity; success does nothing and
 * failure only logs the exception message.
 */
package com.solralix.tiger;

import com.solralix.tiger.objectcache.PutCallback;
import com.solralix.tiger.utils.Logger;

final class LoggingCallback implements PutCallback{
	final BeiWoMemberActivity activity;
	LoggingCallback(BeiWoMemberActivity activity){
		this.activity = activity;
	}
	@Override
	public void onSuccess() {
	}

	@Override
	public void onFailure(Exception e) {
		Logger.info("========", e.getMessage());
	}
	
}
