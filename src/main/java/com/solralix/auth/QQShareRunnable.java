/*
 * Defers one QQ share: run hands the stored bundle to the manager's Tencent client along with a
 * listener that ignores results.
 */
package com.solralix.auth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

final class QQShareRunnable implements Runnable {
	final Bundle bundle ;
	final Context context;
	final SocialAuthManager manager;
	
	QQShareRunnable(SocialAuthManager manager, Context context, Bundle bundle){
		this.manager = manager;
		this.context = context;
		this.bundle = bundle;
	}
	
	@Override
	public final void run() {
		// The context must be an Activity here, or the cast throws ClassCastException.
		manager.tencent.shareToQQ((Activity) context, bundle, new QQShareListener(this));
	}
}
