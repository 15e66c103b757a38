/*
 * Receives the server reply for one gift tab of MyGiftActivity. parseResponse builds the list with
 * GiftList.getGiftList, and onSuccess passes it to showGifts along with the tab index given at
 * construction.
 */
package com.solralix.tiger;

import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.GiftList;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

final class GiftResponseHandler extends BaseJsonHttpResponseHandler {

	/**
	 * The tab this request belongs to. Each handler carries its own, so each reply is routed to
	 * the tab that asked for it.
	 */
	final int tabIndex;
	final MyGiftActivity activity;

	GiftResponseHandler(MyGiftActivity activity, int tabIndex) {
		super();
		this.activity = activity;
		this.tabIndex = tabIndex;
	}

	@Override
	protected Object parseResponse(String rawJSONData, boolean isFailure)
			throws Throwable {
		return isFailure ? null : GiftList.getGiftList(rawJSONData);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String rawJsonResponse, Object response) {
		BeibeiBase beibeiBase = (BeibeiBase) response;
		// There is no null check here, so a null parse result is forwarded to showGifts as is.
		activity.showGifts(beibeiBase, tabIndex);
	}

	@Override
	public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3,
			Object arg4) {
	}

}
