package com.solralix.tiger.wxapi;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.core.callback.TaskCallback;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.utils.AppUtils;

/**
 * Shows the outcome of the share task as a toast; only onSuccess acts, the other callbacks are
 * empty.
 */
final class ShareCallback implements TaskCallback {

	final WXEntryActivity activity;

	ShareCallback(WXEntryActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onProgress(Object[] params) {

	}

	@Override
	public void onSuccess(Object result) {
		// A null result counts as a failed share; a status of 200 counts as success, and any other
		// status shows the server message.
		BeibeiBase resultBeibeiBase = (BeibeiBase) result;
		if (resultBeibeiBase != null) {
			if (resultBeibeiBase.status == 200) {
				AppUtils.showToast(SolraLixTigerApp.getInstance(), "分享成功！", 0);
			} else {
				AppUtils.showToast(SolraLixTigerApp.getInstance(),
						resultBeibeiBase.message, 0);
			}
		} else {
			AppUtils.showToast(SolraLixTigerApp.getInstance(), "分享失败！", 0);
		}
	}

	@Override
	public void onFinish() {

	}

}
