/*
 * Handles the reply to an admin-profile request for MyInformationActivity. parseResponse turns
 * successful JSON into an entity with AdminInfo.getAdminInfo. onSuccess then caches and shows that
 * entity, and both the success and failure paths end by dismissing the loading indicator.
 */
package com.solralix.tiger;

import com.solralix.tiger.entity.BeibeiBase;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.obvinor.remote.entity.AdminInfo;

import org.apache.http.Header;

final class AdminInfoResponseHandler extends BaseJsonHttpResponseHandler {

	final MyInformationActivity activity;

	AdminInfoResponseHandler(MyInformationActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected Object parseResponse(String rawJSONData, boolean isFailure)
			throws Throwable {
		// Failure bodies are never parsed, so onSuccess can receive a null response.
		return isFailure ? null : AdminInfo
				.getAdminInfo(rawJSONData);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String rawJsonResponse, Object response) {
		BeibeiBase beibeiBase = (BeibeiBase) response;
		// Caching comes before display. A null parse result skips both steps but still falls
		// through to dismissLoading.
		if (beibeiBase != null) {
			activity.cacheInfo(beibeiBase);
			activity.showInfo(beibeiBase);
		}
		activity.dismissLoading();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			String arg3, Object errorResponse) {
		activity.dismissLoading();
	}

}
