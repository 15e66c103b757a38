/*
 * Loads a profile over HTTP. TinderProfile.getTinderProfile parses the JSON into a BeibeiBase, and
 * onSuccess passes that result straight to showProfile. Failed requests are dropped silently.
 */
package com.solralix.tiger.tinder;

import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.tinder.entity.TinderProfile;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

final class ProfileResponseHandler extends BaseJsonHttpResponseHandler{
	final TinderProfileActivity activity;

	ProfileResponseHandler(TinderProfileActivity activity) {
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
            activity.showProfile(base);
        }

        @Override
        protected final Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            // Failure bodies skip parsing, and null goes to onFailure, which does nothing with it.
            return isFailure ? null : TinderProfile.getTinderProfile(rawJsonData);
        }
    }
