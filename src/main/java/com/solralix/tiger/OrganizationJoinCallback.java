/*
 * Receives a cached group page for the organization screen. A non-null result is applied as a gong
 * page and the loading dialog is dismissed, while a null result or an error leaves the dialog
 * showing. refresh is called afterwards in every case.
 */
package com.solralix.tiger;

import com.solralix.tiger.objectcache.GetCallback;
import com.solralix.tiger.entity.BeibeiBase;

final class OrganizationJoinCallback implements GetCallback {
	final OrganizationActivity activity;

	OrganizationJoinCallback(OrganizationActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFailure(Exception e) {
		// isShowing is checked first so an already visible dialog is not shown again.
		if (!activity.loadingDialog.getDialog().isShowing()) {
			activity.loadingDialog.getDialog().show();
		}
		OrganizationActivity.refresh(activity);
	}

	@Override
	public final void onSuccess(Object obj) {
		BeibeiBase base = (BeibeiBase) obj;
		if (base != null) {
			OrganizationActivity.onGongPageLoaded(activity, base);
			activity.loadingDialog.getDialog().dismiss();
		} else {
			activity.loadingDialog.getDialog().show();
		}
		OrganizationActivity.refresh(activity);
	}

}
