/*
 * Applies a cached topic page to the organization screen. A non-null result is loaded as a beiwo
 * page and the loading dialog is dismissed, whereas a null result or an error shows the dialog.
 * refresh follows in every case.
 */
package com.solralix.tiger;

import com.solralix.tiger.objectcache.GetCallback;
import com.solralix.tiger.entity.BeibeiBase;

final class OrganizationTopicCallback implements GetCallback {
	final OrganizationActivity activity;

	OrganizationTopicCallback(OrganizationActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFailure(Exception e) {
		// The dialog is shown only if it is not already visible.
		if (!activity.loadingDialog.getDialog().isShowing()) {
			activity.loadingDialog.getDialog().show();
		}
		OrganizationActivity.refresh(activity);
	}

	@Override
	public final void onSuccess(Object obj) {
		BeibeiBase base = (BeibeiBase) obj;
		if (base != null) {
			OrganizationActivity.onBeiwoPageLoaded(activity, base);
			activity.loadingDialog.getDialog().dismiss();
		} else {
			activity.loadingDialog.getDialog().show();
		}
		OrganizationActivity.refresh(activity);
	}

}
