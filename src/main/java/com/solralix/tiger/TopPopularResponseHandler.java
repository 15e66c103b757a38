/*
 * Handles the JSON reply for the top-popular list, with key naming this request's cache entry. A
 * successful body is parsed into a BeibeiBase, shown and cached. On failure while loading more,
 * the copy cached under key is shown instead, with a network toast when there is none. Both
 * callbacks run onRequestFinished first.
 */
package com.solralix.tiger;

import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.BeibeiTopPopularAttachment;
import com.solralix.tiger.utils.Toaster;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

final class TopPopularResponseHandler extends BaseJsonHttpResponseHandler<Object>{
	final BeibeiTopPopularActivity activity;
	final String key;
	TopPopularResponseHandler(BeibeiTopPopularActivity activity, String key){
		this.activity = activity;
		this.key = key;
	}

	@Override
	protected Object parseResponse(String rawJsonData, boolean isFailure)
			throws Throwable {
		if(isFailure){
			return null;
		}else{
			return BeibeiTopPopularAttachment.getNestInfo(rawJsonData);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable error,
			String rawJsonData, Object errorResponse) {
		BeibeiTopPopularActivity.onRequestFinished(activity);
		if (activity.loadMode == BeibeiTopPopularActivity.LoadMode.LOAD_MORE) {
			// 加载更多时改用缓存数据
			BeibeiBase<BeibeiTopPopularAttachment> base = activity
					.loadFromCache(key);
			if (base == null) {
				Toaster.getInstance(activity)
						.showNetWorkIsDisconnectToast();
			}
			activity.showResults(base);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String rawJsonResponse, Object response) {
		BeibeiBase<BeibeiTopPopularAttachment> base =(BeibeiBase<BeibeiTopPopularAttachment>) response;
		BeibeiTopPopularActivity.onRequestFinished(activity);
		// Replies without an attachment or a data list are neither shown nor cached.
		if (base!=null&&base.attachment != null && base.attachment.getDatas()!=null) {
			activity.showResults(base);
			// A reply with status 800 is shown but not written to the cache.
			if(statusCode!=800)
				activity.cacheData(key, base);
		}
	}
}
