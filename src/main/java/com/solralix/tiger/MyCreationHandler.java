/*
 * Handler for MyCreationActivity that ends the pull-to-refresh animation for any message,
 * regardless of its content, provided the list exists.
 */
package com.solralix.tiger;

import android.os.Handler;
import android.os.Message;

final class MyCreationHandler extends Handler {

	final MyCreationActivity activity;

	MyCreationHandler(MyCreationActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (activity.pullList != null) {
			activity.pullList.onRefreshComplete();
		}
	}
}
