/*
 * Handler bound to a BrowserBigPic2Activity that adds no message handling of its own beyond the
 * base class.
 */
package com.solralix.tiger;

import android.os.Handler;
import android.os.Message;

final class BigPicHandler extends Handler{
	final BrowserBigPic2Activity activity;

	BigPicHandler(BrowserBigPic2Activity browserBigPic2Activity) {
		activity = browserBigPic2Activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
	}
}
