/*
 * Routes the response of a WodiRoundRequest to its callback and closes the request's loading
 * dialog, whether the call succeeded or failed.
 */
package com.solralix.tiger.wodi.request;

import com.solralix.tiger.entity.BeibeiBase;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

final class RoundResponseHandler extends BaseJsonHttpResponseHandler {

	final WodiRoundRequest owner;

	RoundResponseHandler(WodiRoundRequest owner){
		this.owner = owner;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable error,
			String res, Object response) {
		owner.callback.onFailure();
		if (owner.progressDialog.getDialog().isShowing()) {
			owner.progressDialog.getDialog().dismiss();
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String res,
			Object response) {
		BeibeiBase b = (BeibeiBase) response;
		// A null parse result on success calls nothing on the callback, but the dialog still
		// closes below.
		if (b!=null) {
			owner.callback.onSuccess(b);
		}
		if (owner.progressDialog.getDialog().isShowing()) {
			owner.progressDialog.getDialog().dismiss();
		}
	}

	@Override
	protected Object parseResponse(String rawJsonData, boolean isFailure)
			throws Throwable {
		// Failed responses are not parsed, so onFailure receives a null response object.
		if(isFailure){
			return null;
		}
		return BeibeiBase.getMessage(rawJsonData);
	}

}
