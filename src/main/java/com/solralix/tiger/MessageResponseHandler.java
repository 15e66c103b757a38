/*
 * Handles the reply to a request sent from MyInformationActivity. parseResponse reads a BeibeiBase
 * message, and onSuccess toasts that message and leaves the page. A null parse leaves the user on
 * the page with no toast.
 */
package com.solralix.tiger;

import android.widget.Toast;

import com.solralix.tiger.entity.BeibeiBase;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

final class MessageResponseHandler extends BaseJsonHttpResponseHandler {

	final MyInformationActivity activity;

	MessageResponseHandler(MyInformationActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String rawJsonResponse, Object response) {
		BeibeiBase base = (BeibeiBase) response;
		// Any non-null parsed reply, whatever its status field, is toasted and closes the page.
		if (base != null) {
			Toast.makeText(activity, base.message, Toast.LENGTH_SHORT)
					.show();
			activity.exitPage();
		}
	}

	@Override
	public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3,
			Object arg4) {

	}

	@Override
	protected Object parseResponse(String rawJSONData, boolean isFailure)
			throws Throwable {
		return isFailure ? null : BeibeiBase
				.getMessage(rawJSONData);
	}

}
