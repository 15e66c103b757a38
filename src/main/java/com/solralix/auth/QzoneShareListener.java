/*
 * Listener for the Qzone share that QzoneShareTask starts; its empty overrides replace
 * QqLoginListener's toasts, so share outcomes are silently ignored.
 */
package com.solralix.auth;

import com.tencent.tauth.UiError;

final class QzoneShareListener extends SocialAuthManager.QqLoginListener {
	final QzoneShareTask task;

	QzoneShareListener(QzoneShareTask task) {
		task.owner.super();
		this.task = task;
	}

	@Override
	public final void onCancel() {

	}

	@Override
	public final void onComplete(Object obj) {

	}

	@Override
	public final void onError(UiError error) {

	}

}
