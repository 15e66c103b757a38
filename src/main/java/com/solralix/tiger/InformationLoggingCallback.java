/*
 * Cache-write callback for MyInformationActivity. Success is ignored, and a failed write only logs
 * the exception message.
 */
package com.solralix.tiger;

import com.solralix.tiger.objectcache.PutCallback;
import com.solralix.tiger.utils.Logger;

final class InformationLoggingCallback implements PutCallback {

	final MyInformationActivity activity;

	InformationLoggingCallback(MyInformationActivity activity) {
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
