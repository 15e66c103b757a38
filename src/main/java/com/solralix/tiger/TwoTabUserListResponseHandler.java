/*
 * Handles the HTTP reply for one page of the two-tab user list. The raw JSON is parsed with
 * HomeList.getHomeList. On page 0, a non-null result is cached under the load mode. The result is
 * then shown, and load-finished is signalled after both success and failure.
 */
package com.solralix.tiger;

import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.HomeList;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

final class TwoTabUserListResponseHandler extends BaseJsonHttpResponseHandler {
    private final TwoTabUserListActivity activity;
    private final int pageIndex;
    private final int loadMode;

    TwoTabUserListResponseHandler(TwoTabUserListActivity activity, int pageIndex, int loadMode) {
        this.activity = activity;
        this.pageIndex = pageIndex;
        this.loadMode = loadMode;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
            Object response) {
        BeibeiBase base = (BeibeiBase)response;
        // Only the first page is cached, so later pages are shown but not stored.
        if(pageIndex==0&&base!=null) {
            activity.cacheResult( base,loadMode);
        }
        // showResult also gets a null base, for example when the parse fails.
        activity.showResult(base,loadMode,pageIndex);
        activity.onLoadFinished();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
            String rawJsonData, Object response) {
        activity.onLoadFinished();
    }

    @Override
    protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
        // Failure bodies are not parsed, so onFailure receives a null response.
        return isFailure ? null : HomeList.getHomeList(rawJsonData);
    }
}
