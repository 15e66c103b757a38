/*
 * Handler that starts the activity's flowAnimation on flowImage when a message with what equal to
 * 5 arrives; every other message is ignored.
 */
package com.solralix.tiger;

import android.os.Handler;
import android.os.Message;

final class AnimationStartHandler extends Handler {
	
	final TheGodMainActivity activity;

	AnimationStartHandler(TheGodMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 5:
			activity.flowImage.startAnimation(activity.flowAnimation);
			break;

		default:
			break;
		}
	}
}
