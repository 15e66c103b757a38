/*
 * Runnable that starts a Qzone share through SocialAuthManager's tencent; context is cast to
 * Activity, so it must be one, and tencent must already exist, as share() ensures.
 */
package com.solralix.auth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

final class QzoneShareTask implements Runnable {
	final SocialAuthManager owner;
	final Context context;
	final Bundle bundle;

	QzoneShareTask(SocialAuthManager socialAuthManager, Context context,
			Bundle bundle) {
		owner = socialAuthManager;
		this.context = context;
		this.bundle = bundle;
	}

	@Override
	public final void run() {
		owner.tencent
				.shareToQzone((Activity) context, bundle, new QzoneShareListener(this));
	}
}
