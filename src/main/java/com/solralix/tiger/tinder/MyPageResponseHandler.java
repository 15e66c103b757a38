/*
 * Handles the request for the user's own photo page. TheMyPage.getMyPage parses the JSON, and on
 * success the result is first saved through saveToCache and then displayed with showPics. Failures
 * are ignored, so the screen keeps what it already shows.
 */
package com.solralix.tiger.tinder;

import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.TheMyPage;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

final class MyPageResponseHandler extends BaseJsonHttpResponseHandler{
	final TinderPhotoActivity activity;

	MyPageResponseHandler(TinderPhotoActivity activity) {
		this.activity = activity;
	}

        @Override
        public final void onFailure(int statusCode, Header[] headers,
        		Throwable throwable, String rawJsonData, Object response) {
        }

        @Override
        public final void onSuccess(int statusCode, Header[] headers,
        		String rawJsonResponse, Object response) {
            BeibeiBase base = (BeibeiBase)response;
            activity.saveToCache(base);
            activity.showPics(base);
        }

        @Override
        protected final Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            return isFailure ? null : TheMyPage.getMyPage(rawJsonData);
        }
    }
