/*
 * Receives the result of the mission share task started from WXEntryActivity and reports it
 * through a toast on the application context.
 */
package com.solralix.tiger.wxapi;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.callback.imple.TaskCallListener;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.utils.AppUtils;

/**
 * Shows the outcome of the share task as a toast; only tFinish acts, the other callbacks are
 * empty.
 */
final class ShareCallback implements TaskCallListener<BeibeiBase<Object>> {

	final WXEntryActivity activity;

	ShareCallback(WXEntryActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void tStart() {

	}

	@Override
	public void tProgressUpdate(BeibeiBase<Object>... params) {

	}

	@Override
	public void tFinish(BeibeiBase<Object> result) {
		BeibeiBase resultBeibeiBase = (BeibeiBase) result;
		if (resultBeibeiBase != null) {
			// A status of 200 shows the fixed success text, any other status shows the server's
			// message, and a null result shows the fixed failure text.
			if (resultBeibeiBase.status == 200) {
				// The application context is used because WXEntryActivity finishes right after
				// starting the task, before this result arrives.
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
	public void tCancel() {

	}

}
