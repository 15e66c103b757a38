/*
 * Handles one page of the organization list fetched from the server. A successful, non-null, JSON
 * body with status 200 is parsed into group pages in gong mode or topic attachments otherwise,
 * then appended through the activity. Page 0 also saves the result and clears the current list
 * first, so a first page replaces the list rather than extending it. onLoadFinished runs after
 * every outcome.
 */
package com.solralix.tiger;

import com.solralix.tiger.api.ApiClient;
import com.solralix.tiger.entity.Attachment;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.TheGodPage;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

final class OrganizationPageResponseHandler extends BaseJsonHttpResponseHandler {
	final OrganizationActivity activity;
	/**
	 * Zero-based page index; only 0 triggers saving and clearing.
	 */
	final int page;

	OrganizationPageResponseHandler(OrganizationActivity activity, int page) {
		this.activity = activity;
		this.page = page;
	}

	@Override
	public final void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object response) {
		OrganizationActivity.onLoadFinished(activity);
	}

	@Override
	public final void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
		BeibeiBase beibeiBase = (BeibeiBase) response;
		if (beibeiBase != null) {
			if (statusCode == 200) {
				if (ApiClient.isJsonOrArray(rawJsonResponse)) {
					if (activity.gongMode) {
						BeibeiBase<TheGodPage> groups = TheGodPage
								.getGodPage(rawJsonResponse);
						if (page == 0) {
							OrganizationActivity.saveGongPage(activity, groups);
							// Clearing happens after saving and before loading, so page 0 items
							// are not appended to stale ones.
							activity.groups.clear();
						}
						OrganizationActivity.onGongPageLoaded(activity, groups);
					} else {
						BeibeiBase<Attachment> topics = Attachment
								.getMainTopic(rawJsonResponse);
						if (page == 0) {
							OrganizationActivity.saveBeiwoPage(activity, topics);
							activity.topics.clear();
						}
						OrganizationActivity.onBeiwoPageLoaded(activity, topics);
					}
				}
			}
		}
		// Reached on every success path, including null or non-JSON bodies, so the loading state
		// always ends.
		OrganizationActivity.onLoadFinished(activity);
	}

	@Override
	protected final Object parseResponse(String rawJsonData,
			boolean isFailure) throws Throwable {
		// The parsed base only serves the null check in onSuccess; the payload is parsed again
		// from the raw text according to the mode.
		return isFailure ? null : BeibeiBase.getMessage(rawJsonData);
	}
}
