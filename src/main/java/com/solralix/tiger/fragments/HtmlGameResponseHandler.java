/*
 * Handles the network reply for one page of games in HtmlGameFragment. parseResponse turns the
 * JSON into a MeetList off the raw text, and a failed request yields null. onSuccess then displays
 * the page. onLoadFinished runs on both success and failure so the loading state always ends.
 */
package com.solralix.tiger.fragments;

import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.MeetList;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

/*
 * Response handler for one page of games.
 */

final class HtmlGameResponseHandler extends BaseJsonHttpResponseHandler {
    final HtmlGameFragment fragment;
    /**
     * Zero-based page index this request asked for. It is used for display and to decide caching.
     */
    final int page;

    HtmlGameResponseHandler(HtmlGameFragment fragment, int page) {
        this.fragment = fragment;
        this.page = page;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponse, Object response) {
        HtmlGameFragment.onLoadFinished(fragment);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
        BeibeiBase base = (BeibeiBase) response;
        if (base != null) {
            // Only page 0 is cached, which is the data HtmlGameLoadCallback shows on the next
            // open. Later pages would overwrite it with partial results.
            if (page == 0)
                HtmlGameFragment.saveToCache(fragment, base);
            HtmlGameFragment.showGames(fragment, base, page);
        }
        HtmlGameFragment.onLoadFinished(fragment);
    }

    @Override
    protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
        if (isFailure) {
            return null;
        } else {
            // On failure this returns null, so the response object passed to onFailure is null.
            return MeetList.getMeetList(rawJsonData);
        }
    }
}
