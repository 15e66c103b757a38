/*
 * JSON response handler for one page of organization groups: loading is marked finished first,
 * then a parsed page is shown. Page 0 also caches the page and empties the group list, so the
 * first page replaces earlier results instead of being appended.
 */
package com.solralix.tiger.chatroom;

import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.TheGodPage;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

final class OrganizationPageHandler extends BaseJsonHttpResponseHandler {

	final HaremOrganizationActivity activity;
	/**
	 * Requested page number; 0 marks a fresh first load.
	 */
	final int page;

	OrganizationPageHandler(HaremOrganizationActivity activity, int page) {
		this.activity = activity;
		this.page = page;
	}

	@Override
	public final void onFailure(int arg0, Header[] arg1, Throwable arg2,
			String arg3, Object arg4) {
		activity.onLoadFinished();
	}

	@Override
	public final void onSuccess(int arg0, Header[] arg1, String arg2, Object arg3) {
		BeibeiBase page = (BeibeiBase) arg3;
		activity.onLoadFinished();
		if (page == null) {
			return;
		}

		if (this.page == 0) {
			activity.cachePage(page);
			activity.groups.clear();
		}
		activity.showPage(page);
	}

	@Override
	protected final Object parseResponse(String arg0, boolean arg1)
			throws Throwable {
		return arg1 ? null : TheGodPage.getGodPage(arg0);
	}

}
