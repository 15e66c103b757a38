/*
 * Handles the supporters-list reply for MyCreationActivity, following the same pattern as
 * MyTopicsResponseHandler. It stops the indicators for the current loadType. A valid reply then
 * replaces or appends supporters in supporterAdapter, and the list switches to that adapter if it
 * shows topics or nothing. The raw JSON is cached under cacheKey. Both handlers set contentList,
 * so the handler whose reply arrives last decides which adapter is shown.
 */
package com.solralix.tiger;

import com.solralix.tiger.adapter.MyNestTopicsAdapter;
import com.solralix.tiger.adapter.SupportersAdapter;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.SupportersAttachment;
import com.solralix.tiger.utils.CacheFileUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

final class SupportersResponseHandler2 extends
		BaseJsonHttpResponseHandler {

	final MyCreationActivity activity;

	final String cacheKey;

	SupportersResponseHandler2(MyCreationActivity activity, String cacheKey) {
		super();
		this.activity = activity;
		this.cacheKey = cacheKey;
	}

	@Override
	protected Object parseResponse(String rawJSONData, boolean isFailure)
			throws Throwable {
		return isFailure ? null : SupportersAttachment
				.getSupporters(rawJSONData);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String rawJsonResponse, Object response) {
		BeibeiBase beibeiBase = (BeibeiBase) response;
		// The footer or pull-to-refresh is stopped first, so a rejected reply below still ends the
		// loading display.
		if (activity.loadType == MyCreationActivity.LoadType.LOAD_MORE) {
			activity.footer.setLoadState(0);
		} else if (activity.loadType == MyCreationActivity.LoadType.REFRESH) {
			activity.pullList.onRefreshComplete();
		}

		// A null parse, a status other than 200 or a missing attachment leaves the list untouched
		// and skips the cache.
		if (beibeiBase == null || beibeiBase.status != 200
				|| beibeiBase.attachment == null) {
			return;
		}

		switch (activity.loadType) {
		case REFRESH:
			// A missing or empty first page marks the footer as having no more items.
			if (((SupportersAttachment) beibeiBase.attachment)
					.getLists() == null
					|| ((SupportersAttachment) beibeiBase.attachment)
							.getLists().size() == 0) {
				activity.footer.showNoMore();
			}
			// The adapter is created on the first refresh unless SupportCallback has already
			// created it; otherwise its rows are replaced.
			if (activity.supporterAdapter == null) {
				activity.supporterAdapter = new SupportersAdapter(
						activity,
						((SupportersAttachment) beibeiBase.attachment)
								.getLists());
			} else {
				activity.supporterAdapter
						.setSupporters(((SupportersAttachment) beibeiBase.attachment)
								.getLists());
			}
			// Set on every refresh, so supporters replace any topics shown before.
			activity.contentList.setAdapter(activity.supporterAdapter);
			break;

		case LOAD_MORE:
			// LOAD_MORE requires supporterAdapter to exist already, created by an earlier refresh
			// or by SupportCallback.
			activity.supporterAdapter
					.addSupporters(((SupportersAttachment) beibeiBase.attachment)
							.getLists());
			break;
		default:
			break;
		}

		// Catches load types where the list still has no adapter or shows topics, and switches it
		// to supporters.
		if (activity.contentList.getAdapter() == null
				|| activity.contentList.getAdapter() instanceof MyNestTopicsAdapter) {
			activity.contentList.setAdapter(activity.supporterAdapter);
		}

		// Replies with statusCode 800 are not cached; any other code reaching this point is.
		if (statusCode != 800) {
			CacheFileUtils.saveBytes(cacheKey, rawJsonResponse.getBytes());
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			String arg3, Object errorResponse) {
		// On failure only the indicator for the current loadType is reset; the adapters and the
		// cache are left as they were.
		if (activity.loadType == MyCreationActivity.LoadType.LOAD_MORE) {
			activity.footer.setLoadState(0);
		} else if (activity.loadType == MyCreationActivity.LoadType.REFRESH) {
			activity.pullList.onRefreshComplete();
		}
	}

}
