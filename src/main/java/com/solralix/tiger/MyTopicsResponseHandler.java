/*
 * Handles the topic-list reply for MyCreationActivity. onSuccess first ends whichever loading
 * indicator matches activity.loadType. It then replaces or appends topics, makes sure the topic
 * adapter is on the list, and caches the raw JSON under cacheKey. activity.loadType must be set
 * before the request, because both callbacks read it to tell a refresh from a load-more.
 */
package com.solralix.tiger;

import com.solralix.tiger.adapter.SupportersAdapter;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.MyNestTopicsAttachment;
import com.solralix.tiger.utils.CacheFileUtils;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

final class MyTopicsResponseHandler extends BaseJsonHttpResponseHandler {

	final MyCreationActivity activity;
	/**
	 * The key the raw reply is saved under with CacheFileUtils.
	 */
	final String cacheKey;

	MyTopicsResponseHandler(MyCreationActivity activity, String cacheKey) {
		super();
		this.activity = activity;
		this.cacheKey = cacheKey;
	}

	@Override
	protected Object parseResponse(String rawJSONData, boolean isFailure)
			throws Throwable {
		return isFailure ? null : MyNestTopicsAttachment
				.getTopics(rawJSONData);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String rawJsonResponse, Object response) {
		BeibeiBase beibeiBase = (BeibeiBase) response;
		// Indicators are reset before validation, so they stop even when the reply is rejected
		// below.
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
			if (((MyNestTopicsAttachment) beibeiBase.attachment)
					.getTopics() == null
					|| ((MyNestTopicsAttachment) beibeiBase.attachment)
							.getTopics().size() == 0) {
				activity.footer.showNoMore();
			}
			// On refresh, the topic adapter replaces whatever adapter the list had, such as the
			// supporters adapter.
			activity.contentList.setAdapter(activity.adapter);
			activity.adapter.setTopics(((MyNestTopicsAttachment) beibeiBase.attachment)
					.getTopics());
			break;

		case LOAD_MORE:
			activity.adapter
					.addTopics(((MyNestTopicsAttachment) beibeiBase.attachment)
							.getTopics());
			break;
		default:
			break;
		}

		// Covers LOAD_MORE and other load types: if the list still has no adapter or shows
		// supporters, it is switched to topics.
		if (activity.contentList.getAdapter() == null
				|| activity.contentList.getAdapter() instanceof SupportersAdapter) {
			activity.contentList.setAdapter(activity.adapter);
		}

		// Replies with statusCode 800 are not written to the cache; any other code that reaches
		// this point is.
		if (statusCode != 800) {
			CacheFileUtils.saveBytes(cacheKey, rawJsonResponse.getBytes());
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			String arg3, Object errorResponse) {
		if (activity.loadType == MyCreationActivity.LoadType.LOAD_MORE) {
			activity.footer.setLoadState(0);
		} else if (activity.loadType == MyCreationActivity.LoadType.REFRESH) {
			activity.pullList.onRefreshComplete();
		}
	}
}
