/*
 * Handles the HTTP response for one page of BeiWoJoinActivity's topic list. parseResponse turns
 * the raw JSON into a BeibeiBase through Attachment.getMainTopic, and a failed request gives a
 * null result. On success, page 0 is cached and clears the existing items before the topics are
 * appended. Success and failure both end with finishLoading.
 */
package com.solralix.tiger;

import com.solralix.tiger.entity.Attachment;
import com.solralix.tiger.entity.BeibeiBase;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

final class BeiWoJoinResponseHandler extends BaseJsonHttpResponseHandler {
    final BeiWoJoinActivity activity;
    final int page;

    BeiWoJoinResponseHandler(BeiWoJoinActivity beiWoJoinActivity, int page) {
        activity = beiWoJoinActivity;
        this.page = page;
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object response) {
        BeiWoJoinActivity.finishLoading(activity);
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, String rawResponse, Object obj) {
        BeibeiBase base = (BeibeiBase) obj;
        // The list is reset only when page 0 parsed to a result. A later page, or a null parse,
        // appends to the items already present.
        if (page == 0 && base != null) {
            BeiWoJoinActivity.saveToCache(activity, base);
            activity.items.clear();
        }
        // Called even when base is null, so appendTopics must accept null.
        BeiWoJoinActivity.appendTopics(activity, base);
        BeiWoJoinActivity.finishLoading(activity);
    }

    @Override
    protected final Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
        return isFailure ? null : Attachment.getMainTopic(rawJsonData);
    }
}
