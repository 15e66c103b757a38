/*
 * Handles a profile request whose reply is only a status message. BeibeiBase.getMessage parses the
 * reply, and on success the message text is shown as a toast on the profile screen. A failed
 * request, or a null parse result, shows nothing.
 */
package com.solralix.tiger.tinder;

import android.widget.Toast;

import com.solralix.tiger.entity.BeibeiBase;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

final class ProfileMessageHandler extends BaseJsonHttpResponseHandler{
	final TinderProfileActivity activity;

	ProfileMessageHandler(TinderProfileActivity activity) {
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
            if (base != null) {
                Toast.makeText(activity, base.message, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected final Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            // Failure bodies are not parsed, so onFailure receives null as the response, and it
            // ignores that response.
            return isFailure ? null : BeibeiBase.getMessage(rawJsonData);
        }
    }
