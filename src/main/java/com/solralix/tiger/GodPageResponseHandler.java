/*
 * Handles the response to the profile page request. The body is parsed into a page with
 * getGodPage, a non-null result is bound to the screen and then cached, and the progress indicator
 * is dismissed after both success and failure.
 */
package com.solralix.tiger;

import com.solralix.tiger.utils.NetworkHelper;
import android.content.Intent;

import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.TheGodPage;
import com.solralix.tiger.service.NetWorkCheckerService;
import com.solralix.tiger.utils.AppUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

final class GodPageResponseHandler extends
		BaseJsonHttpResponseHandler {
	final TheGodMainActivity activity;

	GodPageResponseHandler(TheGodMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFailure(int statusCode, Header[] headers,
			Throwable throwable, String rawJsonData,
			Object errorResponse) {
		// The network checker service is started only when a connection is reported, that is, when
		// the request failed while the device was online.
		if (NetworkHelper.isNetworkConnected(activity)) {
			Intent intent = new Intent(activity,
					NetWorkCheckerService.class);
			activity.startService(intent);
		}
		activity.dismissProgress();
	}

	@Override
	public final void onSuccess(int statusCode,
			Header[] headers, String rawJsonResponse,
			Object response) {
		BeibeiBase base = (BeibeiBase) response;
		// A null result skips both binding and caching, but progress is still dismissed.
		if (base != null) {
			activity.bindPage(base);
			activity.saveGodPageCache(base);
		}
		activity.dismissProgress();
	}

	@Override
	protected final Object parseResponse(String rawJsonData,
			boolean isFailure) throws Throwable {
		// Failed responses parse to null, so errorResponse in onFailure carries nothing.
		return isFailure ? null : TheGodPage.getGodPage(rawJsonData);
	}

}
