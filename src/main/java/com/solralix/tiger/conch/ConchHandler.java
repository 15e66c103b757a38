/*
 * On any message, whatever its what value, it animates the activity's right bubble image and then
 * starts the sunshine animation.
 */
package com.solralix.tiger.conch;

import android.os.Handler;
import android.os.Message;

final class ConchHandler extends Handler {
	final ConchActivity activity;
	
	ConchHandler(ConchActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		ConchActivity.animateBubble(activity, activity.bubbleRightImage);
		activity.startSunshineAnimation();
	}

}
