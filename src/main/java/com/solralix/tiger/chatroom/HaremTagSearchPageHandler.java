/*
 * JSON response handler for one page of tag search results: the body is parsed, a non-null result
 * is shown at this handler's page number, and only page 0 is also saved. Both outcomes end by
 * stopping the refresh indicator.
 */
package com.solralix.tiger.chatroom;

import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.GongZhaoMuAttachment;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

final class HaremTagSearchPageHandler extends BaseJsonHttpResponseHandler {

	final HaremTagSearchActivity activity;
	/**
	 * Page number this request was made for, fixed per handler; 0 means the first page.
	 */
	final int page;

	HaremTagSearchPageHandler(HaremTagSearchActivity activity, int page) {
		this.activity = activity;
		this.page = page;
	}

	@Override
	public final void onFailure(int arg0, Header[] arg1, Throwable arg2,
			String arg3, Object arg4) {
		activity.stopRefreshing();
	}

	@Override
	public final void onSuccess(int arg0, Header[] arg1, String arg2, Object arg3) {
		BeibeiBase base = (BeibeiBase) arg3;
		if (base != null) {
			if (page == 0) {
				activity.saveTags(base);
			}
			activity.showTags(base, page);
		}

		activity.stopRefreshing();
	}

	@Override
	protected final Object parseResponse(String arg0, boolean arg1)
			throws Throwable {
		return arg1 ? null : GongZhaoMuAttachment.getNestInfo(arg0);
	}

}
