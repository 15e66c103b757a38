/*
 * Receives the QQ SDK's callbacks for one share started by QQShareRunnable; each of the three
 * callbacks here ignores the outcome.
 */
package com.solralix.auth;

import com.tencent.tauth.UiError;

final class QQShareListener  extends SocialAuthManager.QqLoginListener {
	final QQShareRunnable task;
	
	QQShareListener(QQShareRunnable runnable){
		// The qualified super call ties this listener's inner superclass to the runnable's manager
		// instance.
		runnable.manager.super();
		this.task = runnable;
	}
	
	@Override
	public final void onCancel() {
	}

	@Override
	public final void onComplete(Object values) {
	}

	@Override
	public final void onError(UiError values) {
	}

}
