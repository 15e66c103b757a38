/*
 * Handles the reply to a group request made by MyQunsActivity. parseResponse turns the raw JSON
 * into a BeibeiBase, or returns null for failures. On success with a parsed body, the activity is
 * closed and the server message is toasted.
 */
package com.solralix.tiger;

import android.widget.Toast;

import com.solralix.tiger.entity.BeibeiBase;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

final class QunsResponseHandler extends BaseJsonHttpResponseHandler {

	final MyQunsActivity activity;

	QunsResponseHandler(MyQunsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
			Object response) {

	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
		BeibeiBase base = (BeibeiBase) response;
		if (base != null) {
			activity.finish();
			Toast.makeText(activity, base.message, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
		// On failure, no parsing is attempted, so onFailure always receives null as the response.
		return isFailure ? null : BeibeiBase.getMessage(rawJsonData);
	}

}
