/*
 * Handles the network reply for one page of game search results. The JSON is parsed as a MeetList,
 * and a failed request yields null. Unlike HtmlGameResponseHandler, nothing is cached, so a search
 * is always fetched fresh. onLoadFinished ends the loading state after both success and failure.
 */
package com.solralix.tiger.fragments;

import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.MeetList;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

/*
 * Response handler for one page of search results.
 */

final class HtmlSearchResponseHandler extends BaseJsonHttpResponseHandler {
    final HtmlSearchGameFragment fragment;
    final int page;

    HtmlSearchResponseHandler(HtmlSearchGameFragment fragment, int page) {
        this.fragment = fragment;
        this.page = page;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponse, Object response) {
        HtmlSearchGameFragment.onLoadFinished(fragment);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
        BeibeiBase base = (BeibeiBase) response;
        if (base != null) {
            // showResults receives the page number so it can tell a first page from a later page
            // being appended.
            fragment.showResults(base, page);
        }
        HtmlSearchGameFragment.onLoadFinished(fragment);
    }

    @Override
    protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
        if (isFailure) {
            return null;
        } else {
            return MeetList.getMeetList(rawJsonData);
        }
    }
}
