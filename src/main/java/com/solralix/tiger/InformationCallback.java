/*
 * Cache-read callback for MyInformationActivity. When cached info exists it is shown and the
 * loading dialog hidden; otherwise the loading dialog is shown. In every case requestInfo is then
 * called to refresh from the server.
 */
package com.solralix.tiger;

import com.solralix.tiger.objectcache.GetCallback;
import com.solralix.tiger.entity.BeibeiBase;

final class InformationCallback implements GetCallback {

	final MyInformationActivity activity;

	InformationCallback(MyInformationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object result) {
		BeibeiBase beibeiBase = (BeibeiBase) result;
		if (beibeiBase != null) {
			activity.showInfo(beibeiBase);
			activity.loadingDialog.getDialog().dismiss();
		} else {
			activity.loadingDialog.getDialog().show();
		}
		activity.requestInfo();
	}

	@Override
	public void onFailure(Exception e) {
		// isShowing is checked first so show is not called again on an open dialog.
		if (!activity.loadingDialog.getDialog().isShowing()) {
			activity.loadingDialog.getDialog().show();
		}
		activity.requestInfo();
	}

}
